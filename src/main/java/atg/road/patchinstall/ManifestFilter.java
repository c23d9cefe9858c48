package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Class used to filter incremental patch manifests from components that are
 * identical to the components already installed in the release.
 * The SHA-Digest and MD5-Digest attributes are ignored when comparing entries.
 * 
 */
public class ManifestFilter {
  public static String CLASS_VERSION =
    "Id: //road/Installpatch/main/Java/atg/road/patchinstall/ManifestFilter.java#7 Change: 345893 ";
  /**
  * Constants to describe the state of the entries of the two manifest
  * which are handled by ManifestFilter
  */
  public static final String DELETE_ENTRY = "DELETE";
  public static final int NEW_ENTRY = 1;
  public static final int EQUAL_ENTRIES = 0;
  public static final int CHANGED_ENTRIES = 2;

  public static final Attributes.Name[] DEFAULT_DIGEST_ATTRIBUTE_NAMES = {
    new Attributes.Name("SHA-Digest"), new Attributes.Name("MD5-Digest") };

  Manifest mRelManifest;
  Manifest mPatchManifest;

  /**
   * List of all files included in the installer
   */
  ArrayList mValidManifest;

  // ------------------------------------

  /**
   * constructor, must have two manifests with them
   * @pre   (pRelManifest == NULL ) || (pPatchManifest != NULL)
   *
   * @param pRelManifest    release manifest, if NIL then return the
   *                        unchanged pPatchManifest
   * @param pPatchManifest  the patch's manifest
   */
  public ManifestFilter(Manifest pRelManifest, Manifest pPatchManifest) {
    mRelManifest = pRelManifest;
    mPatchManifest = pPatchManifest;
  }

  // ------------------------------------

  /**
   * Constructor, must have two manifests with them
   * and a list of all the valid manifest entries
   * @pre  (pRelManifest != null ) && (pPatchManifest != null)
   *
   * @param pRelManifest        release manifest
   * @param pPatchManifest      the patch's manifest
   * @param pValidManifest      list contains all the manifest entries and is used to
   *                            determine if something needs to get deleted or not.
   */
  public ManifestFilter(Manifest pRelManifest,
      Manifest pPatchManifest, List pValidManifest) {
    this(pRelManifest, pPatchManifest);
    mValidManifest = (ArrayList) pValidManifest;
  }

  // ------------------------------------

  /**
  *
  * Compare two manifest's entries attributes
  * @param pEntryKey  the manifest pEntryKey
  * @param pIgnoreDigestAttributes  boolean. If Yes, ignore comparison of
  *              the SHA and MD5 digest attributes
  * @return    <1> if <public static int NEW_ENTRY> --- if there's no such pEntryKey in the release manifest
  *            <0> if <public static int EQUAL_ENTRIES>  --- if the entries' attributes are equal
  *            <2> if <public static int CHANGED_ENTRIES>  --- if the entries' attributes aren't equal
  */
  public int isEntryIdentical(String pEntryKey,
      boolean pIgnoreDigestAttributes) {
    Attributes patchManifestAttributes;
    Attributes relManifestAttributes;

    // The release manifest is looked up first, so a key present only in the release counts as new
    // here; callers pass keys taken from the patch manifest.
    if (!mRelManifest.getEntries().containsKey(pEntryKey)) {
      return NEW_ENTRY;
    }

    // Both lookups assume the key exists in the patch manifest as well; a key missing there gives
    // null and the clone or equals below throws.
    patchManifestAttributes = mPatchManifest.getAttributes(pEntryKey);
    relManifestAttributes = mRelManifest.getAttributes(pEntryKey);

    if (pIgnoreDigestAttributes) {
      // Clones keep the digest removal from changing the manifests that are later written out.
      Attributes patchAttrsCloned = (Attributes) patchManifestAttributes.clone();
      Attributes relAttrsCloned = (Attributes) relManifestAttributes.clone();
      // remove digest attributes
      for (int i = 0; i < DEFAULT_DIGEST_ATTRIBUTE_NAMES.length; i++) {
        if (relAttrsCloned.containsKey(DEFAULT_DIGEST_ATTRIBUTE_NAMES[i])) {
          relAttrsCloned.remove(DEFAULT_DIGEST_ATTRIBUTE_NAMES[i]);
        }
        if (patchAttrsCloned.containsKey(DEFAULT_DIGEST_ATTRIBUTE_NAMES[i])) {
          patchAttrsCloned.remove(DEFAULT_DIGEST_ATTRIBUTE_NAMES[i]);
        }
      }
      // Attributes equality compares every remaining name and value, so an entry that differs only
      // by digest still counts as equal.
      if (patchAttrsCloned.equals(relAttrsCloned)) {
        return EQUAL_ENTRIES;
      }
      return CHANGED_ENTRIES;
    } else {
      if (patchManifestAttributes.equals(relManifestAttributes)) {
        return EQUAL_ENTRIES;
      }
      return CHANGED_ENTRIES;
    }
  }

  // ------------------------------------

  /**
   * Filter the patch's manifest, removing the entries that are not in the
   * list of valid files and have not changed from the release manifest.
   * @param pAction The action to be taken on the filtered entries
   *      (DELETE_ENTRY removes them)
   */
  public void filter(String pAction) {

    // With no release manifest nothing is compared, and the patch manifest is written out
    // unchanged.
    if (mRelManifest == null)
      return;

    // Removal goes through the iterator so the entry map can shrink during the loop without a
    // concurrent modification error.
    Set entry = mPatchManifest.getEntries().entrySet();
    for (Iterator it = entry.iterator(); it.hasNext();) {
      Map.Entry fileEntry = (Map.Entry) it.next();
      String fileEntryName = (String) fileEntry.getKey();
      if (DELETE_ENTRY.equals(pAction)) {
        // Needs fileEntryList or the three-argument constructor to have filled the list first;
        // otherwise this dereferences null.
        if (!mValidManifest.contains(fileEntryName)) {
          // then check the name and digests
          if (isEntryIdentical(fileEntryName, true) != CHANGED_ENTRIES) {
            it.remove();
          }
        }
      }
    }

  }

  // ------------------------------------

  /**
   * Create a list of all valid files
   * @param pReader     The patchlist file
   * @throws IOException
   */
  public void fileEntryList(BufferedReader pReader) throws IOException {

    // Each call replaces any list passed to the constructor; every line, including blank ones,
    // becomes a valid name.
    mValidManifest = new ArrayList();

    String buf = pReader.readLine();
    while (buf != null) {
      mValidManifest.add(buf);
      buf = pReader.readLine();
    }

  }

  // ------------------------------------

  /**
   * Write the manifest out
   * @param pStream     The stream to write out to
   * @throws IOException
   */
  public void write(OutputStream pStream) throws IOException {

    mPatchManifest.write(pStream);

  }

  // ------------------------------------

  /**
   * My really bad test harness.
   * @param args   Arguments
   */
  public static void main(String[] args) {
    try {
      if (args.length < 3) {
        System.err.println("Usage: java " + ManifestFilter.class.getName()
            + " release-manifest-file" + " patch-manifest-file"
            + " valid-manifest-list-file");
        System.exit(1);
      }

      ManifestFilter mf = null;
      File file = new File(args[0]);
      // A missing release manifest file is treated as having no release, so filter leaves the
      // patch manifest as it is.
      if (!file.exists()) {
        mf =
          new ManifestFilter(null, new Manifest(new FileInputStream(args[1])));
      } else {
        mf =
          new ManifestFilter(
            new Manifest(new FileInputStream(args[0])),
            new Manifest(new FileInputStream(args[1])));
      }

      // The list is loaded before filter, which reads it.
      mf.fileEntryList(new BufferedReader(new FileReader(args[2])));
      mf.filter(DELETE_ENTRY);
      System.out.println("---------------- OUTPUT Manifest-------------------");
      mf.write(System.out);
    } catch (Exception exc) {
      exc.printStackTrace();
      System.err.println("Problem running manifest filter.");
    }
  }

  // -----------------------------------

  /**
  * Print out the attributes
  * @param attributes   The attributes to print
  */
  public static void printAttributes(Attributes attributes) {
    if (attributes == null)
      return;
    Set attributePatchKeySet = attributes.keySet();
    Iterator ait = attributePatchKeySet.iterator();
    while (ait.hasNext()) {
      String attributeKey = ((Attributes.Name) ait.next()).toString();
      String attributeValue = attributes.getValue(attributeKey);
      System.out.println(attributeKey + " = " + attributeValue);
    }
  }

}
