/*
 * Merges jar manifests into one held manifest and writes it back out through ManifestFixer. Each
 * merge overlays the incoming main attributes, removes the names listed in ATG-Deleted, and joins
 * the two ATG-Merge-Log values. Per-entry sections are replaced whole, or dropped when marked
 * deleted. Call merge once per manifest, in order, then write.
 */
package atg.road.patchinstall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Class to hold Manifest, and merge another Manifest into it based on
 * ATG Manifest rules.
 */

public class ManifestMerger {

  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ManifestMerger.java#2 $$Change: 651448 $";

  // Deleted attribute declaration
  public static final String DELETED_ATTR = "ATG-Deleted";
  // Merge log attribute
  public static final String MERGE_LOG_ATTR = "ATG-Merge-Log";

  Manifest mManifest;

  // -------------------------------------

  /**
   * Constructor use to add to an existing Manifest, or to
   * start up a Manifest which will be written out.
   * @param pManifest Manifest to hold.
   */
  public ManifestMerger(Manifest pManifest) {
    mManifest = pManifest;
  }

  // -------------------------------------

  /**
   * Merge a new Manifest with mManifest
   * @param pManifest  The new Manifest.
   */
  public void merge(Manifest pManifest) {

    // The held log must be read before putAll, which would replace it with the incoming one; for
    // example, held "A" plus incoming "B" ends as "A B".
    String mergeLog = mManifest.getMainAttributes().getValue(MERGE_LOG_ATTR);

    Attributes mainAttributes = mManifest.getMainAttributes();
    mainAttributes.putAll(pManifest.getMainAttributes());

    String removeValue = mainAttributes.getValue(DELETED_ATTR);

    if (removeValue != null) {
      // Tokens are split on whitespace, so a value "Foo Bar" removes both attributes.
      StringTokenizer tok = new StringTokenizer(removeValue);

      while (tok.hasMoreElements()) {
        String toRemove = tok.nextToken();
        // Attribute keys are stored as Attributes.Name, so the Name form is tried whenever the
        // plain-string removal finds nothing.
        if (mainAttributes.remove(toRemove) == null) {
          mainAttributes.remove(new Attributes.Name(toRemove));
        }
      }

      // The ATG-Deleted marker itself is dropped, so the held manifest never keeps it after a
      // merge.
      if (mainAttributes.remove(DELETED_ATTR) == null) {
        mainAttributes.remove(new Attributes.Name(DELETED_ATTR));
      }
    }

    String newMergeLog =
      pManifest.getMainAttributes().getValue(MERGE_LOG_ATTR);

    if (mergeLog == null) {
      mergeLog = newMergeLog;
    } else if (newMergeLog != null) {
      mergeLog = mergeLog + " " + newMergeLog;
    }

    if (mergeLog != null) {
      mManifest.getMainAttributes().putValue(MERGE_LOG_ATTR, mergeLog);
    }

    Map entries = mManifest.getEntries();
    Set mergeSet = pManifest.getEntries().entrySet();
    for (Iterator it = mergeSet.iterator(); it.hasNext();) {
      Map.Entry mergeEntry = (Map.Entry) it.next();
      String mergeEntryName = (String) mergeEntry.getKey();
      Attributes mergeAttributes = (Attributes) mergeEntry.getValue();
      String mergeDeleted =
        mergeAttributes.getValue(DELETED_ATTR);
      // Only the value "true", in any letter case, deletes the entry; any other value keeps the
      // section.
      if ((mergeDeleted != null) && mergeDeleted.equalsIgnoreCase("true")) {
        entries.remove(mergeEntryName);
      } else {
        // The incoming section replaces the old one whole, with no per-attribute merging, and the
        // Attributes object is shared with pManifest.
        entries.put(mergeEntryName, mergeEntry.getValue());
      }
    }
  }

  // -------------------------------------

  /**
   * Write out the merged Manifest with mManifest
   * @param pStream  Stream to write out to.
   */
  public void write(OutputStream pStream) throws IOException {

    // The manifest is written to memory first so that ManifestFixer can reformat it;
    // ManifestFixer.write also closes pStream.
    ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    mManifest.write(outputBuffer);
    ManifestFixer mf =
      new ManifestFixer(new ByteArrayInputStream(outputBuffer.toByteArray()), pStream);
    mf.write();

  }

  // -------------------------------------

  /**
   * Test Manifest Merger
   * @param args  Arguments
   */
  public static void main(String args[]) {
    try {
      if (args.length < 2) {
        System.err.println("Usage: java " + ManifestMerger.class.getName()
            + " original-file" + " patch-file-1 [... patch-file-N]");
        System.exit(1);
      }

      ManifestMerger mm;
      // The first file is the base, and later files are merged in argument order, so later values
      // win.
      try (FileInputStream in = new FileInputStream(args[0])) {
        mm = new ManifestMerger(new Manifest(in));
      }
      for (int i = 1; i < args.length; i++) {
        try (FileInputStream in = new FileInputStream(args[i])) {
          mm.merge(new Manifest(in));
        }
      }
      mm.write(System.out);

    } catch (Exception exc) {
      System.err.println("Problem running Manifest Merger: " + exc);
      System.exit(1);
    }
  }
}
