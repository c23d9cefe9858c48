package atg.road.patchinstall;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * This class checks to make sure the manifest of a signed jar is in the
 * correct format. Leading spaces are trimmed from the digest lines, empty
 * lines are dropped and each entry is preceded by an empty line.
 */
public class ManifestFixer {
	
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ManifestFixer.java#2 $$Change: 651448 $";
	
	public static final String MD5_PREFIX = " MD5-Digest: ";
	public static final String DIGEST_PREFIX = " Digest-Algorithms: ";
	public static final String SHA_PREFIX = " SHA-Digest: ";
	public static final String NAME_PREFIX = "Name: ";
	public static final String LINE_SEPARATOR = "line.separator";

	// ------------------------------------

	String mFilename;
	OutputStream mOutputStream;
	BufferedReader mInputBuffer;
	ByteArrayOutputStream mOutputBuffer;

	/**
	 * Constructor for fixing up manifests.
	 * @param pOrigFile    manifest filename to fixup
	 */
	public ManifestFixer(String pOrigFile) {

		mFilename = pOrigFile;
		try {
			mInputBuffer =
				new BufferedReader(
					new InputStreamReader(new FileInputStream(mFilename), StandardCharsets.UTF_8));
			mOutputBuffer = new ByteArrayOutputStream();
		} catch (FileNotFoundException e) {
			System.out.println("Error: Cannot find " + mFilename);
			System.exit(1);
		}

	}

	// ------------------------------------

	/**
	 * Constructor for fixing up manifests.
	 * @param pInputStream input stream
	 * @param pOutputStream output stream
	 */
	public ManifestFixer(InputStream pInputStream, OutputStream pOutputStream) {
		mOutputStream = pOutputStream;

		// Manifests are UTF-8, whatever the platform's charset
		mInputBuffer = new BufferedReader(new InputStreamReader(pInputStream, StandardCharsets.UTF_8));
		mOutputBuffer = new ByteArrayOutputStream();

	}

	// ------------------------------------

	/**
	 * Checks the format of a signed jar manifest.
	 * @throws IOException if problem opening file.
	 */
	private void fix() throws IOException {
		String line = null;

		PrintWriter writer = new PrintWriter(new OutputStreamWriter(mOutputBuffer, StandardCharsets.UTF_8));
		while ((line = mInputBuffer.readLine()) != null) {
			//look if the line is empty line or not
			if (line.trim().equals("")) {
				continue;
			}

			// The prefixes begin with a space, so only indented digest lines match; trimming
			// removes that leading space.
			if (line.startsWith(MD5_PREFIX)
				|| line.startsWith(SHA_PREFIX)
				|| line.startsWith(DIGEST_PREFIX)) {
				line = line.trim();
			}

			//ensure that entries are separated by empty lines;
			if (line.startsWith(NAME_PREFIX)) {
				// A blank line comes before each entry, which is what separates sections in the
				// manifest format.
				writer.println("");
			}
			writer.println(line);
		}

		try {
			writer.flush();
			// The reader is closed only after the whole input has been read; the output is still
			// only buffered in memory.
			mInputBuffer.close();
		} catch (IOException e) {
			System.out.println(
				"Warning: problem closing opened file " + mFilename);
			throw e;
		}
	}

	// ------------------------------------

	/**
	 * Fixes the manifest and writes it out.
	 * @throws IOException if problem opening files.
	 */
	public void write() throws IOException {
		try {
			fix();
			// The file-name constructor leaves no output stream, so the fixed text overwrites the
			// input file, after it has been fully read.
			if (mOutputStream == null) {
				mOutputStream = new BufferedOutputStream(new FileOutputStream(mFilename));
			}
			mOutputBuffer.writeTo(mOutputStream);
			mOutputStream.flush();
			// The caller's stream is closed as well, so it cannot be written to again after this.
			mOutputStream.close();
		} catch (IOException e) {
			throw e;
		}
	}

	// -------------------------------------

	/**
	 * My really bad test harness.
	 * @param args   Arguments
	 */
	public static void main(String[] args) {
		try {
			if (args.length != 1) {
				System.err.println(
					"Usage: java " + ManifestFixer.class.getName() + " manifest-file");
				System.exit(1);
			}

			ManifestFixer mf = new ManifestFixer(args[0]);
			mf.write();

		} catch (Exception exc) {
			System.err.println("Problem running ManifestFixer: " + exc);
			System.exit(1);
		}
	}

}
