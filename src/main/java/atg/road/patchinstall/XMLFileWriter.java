package atg.road.patchinstall;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Writes a DOM Document to a file as indented UTF-8 XML. Errors are printed to standard output and
 * never rethrown, so callers cannot tell whether the write succeeded.
 */
public class XMLFileWriter {

    public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/XMLFileWriter.java#2 $$Change: 651448 $";

    /**
     * The string identifying the method of serialization.
     */
    private static final String METHOD   = "xml";

    /**
     * Used both for the serializer's declared encoding and for the OutputStreamWriter, so the
     * bytes written match the encoding named in the XML declaration.
     */
    private static final String ENCODING   = "UTF-8";

    /**
     * The Document that the XMLFileWriter will write out.
     */
    protected Document mDoc;

    /**
     * The OutputFormat used to write the File.
     */
    protected OutputFormat mFormat;

    /**
     * A Writer to write the File.
     */
    protected Writer mOutFile;

    /**
     * An XMLSerializer to do the writing.
     */
    protected XMLSerializer mSerial;

    /**
     * The mFileName of the output file
     */
    protected String mFileName;

    /**
     * Creates a new XMLFileWriter.
     */
    public XMLFileWriter(Document pDoc, String pFileName) {
        mDoc = pDoc;
        mFileName = pFileName;
    }

    /**
     * This is used to initiate the writing.
     */
    public void write()
    {
        try {
            // Create and configure the OutputFormat
            mFormat = new OutputFormat(METHOD, ENCODING, true);
            // A line width of 0 turns off line wrapping, so long text and attribute values are
            // kept on one line while indenting still applies.
            mFormat.setLineWidth(0);

            // Create the output FileOutputStream.
            mOutFile = new OutputStreamWriter(new FileOutputStream(mFileName), ENCODING);

            // Create an XMLSerializer
            mSerial = new XMLSerializer(mOutFile, mFormat);
            // Returns a DOM-serializer view, but the result is discarded; serialization goes
            // through the XMLSerializer itself.
            mSerial.asDOMSerializer();

            // Serialize the configuration document.
            mSerial.serialize( mDoc.getDocumentElement() );
        }
        catch (IOException ioe) {
            System.out.println("Error writing to file: " + mFileName + ".");
        }
        catch (Exception ex) {
            System.out.println("Error writing to file: " + mFileName + ".");
        }
        finally {
            // Null when the FileOutputStream could not be opened. Closing also flushes the
            // serializer output, so the file is only complete once this runs.
            if (mOutFile != null) {
                try {
                    mOutFile.close();
                } catch (IOException ioe) {
                    System.out.println("Error writing to file: " + mFileName + ".");
                }
            }
        }
    }


    public static void main(String[] args) {
        // Exactly two arguments are required: the input XML path and the output path.
        if (args.length != 2) {
            System.out.println("Usage: java atg.road.patchinstall [XML document to read] [filename to write out to]");
            System.exit(0);
        }

        try {
            String xmlDocument = args[0];
            String outFile = args[1];
            Document doc;

            // Configure the Parser
            DOMParser parser = new DOMParser();
            // External general and parameter entities are not fetched, so the parse reads only the
            // named file.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // Parse the Document and Retrieve the DOM tree
            parser.parse(xmlDocument);
            // The whole tree is re-serialized from the root element.
            doc = parser.getDocument();
            XMLFileWriter writer = new XMLFileWriter(doc, outFile);
            writer.write();
        }
        catch (SAXException sex) {
            System.out.print("Error parsing " + args[0] + ":");
            System.out.println(sex.getMessage());
        }
        catch (IOException ioe) {
            System.out.println("Error accessing file: " + ioe.getMessage());
        }
        catch (Exception ex) {
            System.out.println("Error running XMLFileWriter");
        }
    }
}
