package atg.road.patchinstall;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
This class is used for storing information regarding diff operation.
 */

public class Differences extends TreeSet {
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/Differences.java#2 $$Change: 651448 $";	
	
	// Things preceded by this tag indicate added files/directories
	public static final char ADD_TAG = 'A';

	// Things preceded by this tag indicate deleted files/directories
	public static final char DEL_TAG = 'D';

	// Things preceded by this tag indicate modified files/directories
	public static final char MOD_TAG = 'M';

	public static final char QUOTE = '"';

	private static final String JAR_EXTENSION = ".jar";
	private static final String WAR_EXTENSION = ".war";
	private static final String DAR_EXTENSION = ".dar";
	private static final String EAR_EXTENSION = ".ear";

	/**
	 * Constructor for Differences class
	 */
	public Differences() {
		// The order ignores the first character, the tag. "Ax" and "Dx" compare equal, so a second
		// entry for the same path is dropped.
		super(new Comparator() {
				public int compare(Object o1, Object o2) {
					String str1 = (String) o1;
					String str2 = (String) o2;
					return (getCompString(str1)).compareTo(getCompString(str2));
				}

				private String getCompString(String str) {
					// Strings of length 0 or 1 all compare equal as "".
					if (str != null && str.length() > 1)
						return str.substring(1);
					else return "";
				}
			});
	}

	/**
	 * Only lines starting with the appropriate tags get added to the set.
	 */
	public void add(String pLine) {
		// pLine must be non-empty or charAt(0) throws.
		if (pLine.charAt(0) == ADD_TAG || pLine.charAt(0) == DEL_TAG || 
			pLine.charAt(0) == MOD_TAG) {
			super.add(pLine);
		}
		return;
	}

	/**
	 * returns the added files
	 * @return Set containing the added files.
	 */
	public Set getAddedFiles() {
		return getFiles(ADD_TAG);
	}

	/**
	 * returns the deleted files
	 * @return Set containing the deleted files.
	 */
	public Set getDeletedFiles() {
		return getFiles(DEL_TAG);
	}

	/**
	 * returns the modified files
	 * @return Set containing the modified files.
	 */
	public Set getModifiedFiles() {
		return getFiles(MOD_TAG);
	}

	private Set getFiles(char pTag) {
		Iterator it = this.iterator();
		TreeSet temp = new TreeSet();
		String conditional_line = null;
		String line = null;
		while (it.hasNext()) {
			line = (String) it.next();
			// strip the first quote and everything from the last quote on
			line = line.substring(0,line.indexOf(QUOTE)) +
				line.substring(line.indexOf(QUOTE)+1, line.lastIndexOf(QUOTE));
			// Deleted entries skip the archive check and are taken as they are.
			if (pTag == DEL_TAG) {
				if (line.charAt(0) == pTag) {
					temp.add(line.substring(2));						
				}
			} else {
				// an archive line only counts if the following line refers to it
				if (conditional_line != null) {
					// An archive is counted only if the very next line contains its path and the
					// archive line carries the requested tag.
					if ((line.indexOf(conditional_line.substring(2)) != -1) && 
						(conditional_line.charAt(0) == pTag)) {
						temp.add(conditional_line.substring(2));						
					}
					conditional_line = null;
				} // if (conditional_line != null) 
				// An archive line never counts on its own, and a trailing archive with no next
				// line is dropped.
				if (line.endsWith(JAR_EXTENSION) ||
					line.endsWith(WAR_EXTENSION) ||
					line.endsWith(EAR_EXTENSION) ||
					line.endsWith(DAR_EXTENSION)) {
					conditional_line = line;						
				} else if (line.charAt(0) == pTag) {
					temp.add(line.substring(2));						
				}				
			} // if (pTag == DEL_TAG) 
		}		
		return temp;
	}

} // Differences
