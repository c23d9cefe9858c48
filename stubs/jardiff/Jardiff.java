// Stand-in for the outside jardiff program that JarDiff runs, which is not in this repository and
// can't be had: it compares two build trees for real and prints one line per difference,
//   A|D|M "path"
// with entries inside archives as "archive:entry" (nested "a.ear:b.war:entry"); a changed or added
// archive is listed as well as its changed entries. Arguments:
//   [-x pattern]... [--quiet] [--nolog] [--list] [--fastjar] [--unzip] [-c CL[,CL]] dir1 dir2
// -x leaves out every path (or archive entry) that starts with the pattern ('*' stands for a part
// of one path segment). Change lists can't be known here: -c is accepted and has no effect.
package jardiff;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Jardiff
{
  private final List<Pattern> mExcludes = new ArrayList<>();

  public static void main(String[] pArgs) throws IOException
  {
    Jardiff diff = new Jardiff();
    List<String> dirs = new ArrayList<>();
    for (int i = 0; i < pArgs.length; i++) {
      if (pArgs[i].equals("-x")) {
        String glob = pArgs[++i];
        diff.mExcludes.add(Pattern.compile(Pattern.quote(glob).replace("*", "\\E[^/]*\\Q") + ".*"));
      }
      else if (pArgs[i].equals("-c")) {
        i++;
      }
      else if (!pArgs[i].startsWith("--")) {
        dirs.add(pArgs[i]);
      }
    }
    if (dirs.size() != 2) {
      System.err.println("Usage: Jardiff [-x pattern]... [--quiet] [--nolog] [--list] [-c CL] dir1 dir2");
      System.exit(2);
    }
    List<String> lines = new ArrayList<>();
    diff.compare("", diff.files(new File(dirs.get(0))), diff.files(new File(dirs.get(1))), lines);
    for (String line : lines) {
      System.out.println(line);
    }
  }

  /** The files under pDir by their path relative to it */
  Map<String, byte[]> files(File pDir) throws IOException
  {
    Map<String, byte[]> files = new TreeMap<>();
    addFiles(pDir, "", files);
    return files;
  }

  private void addFiles(File pDir, String pPrefix, Map<String, byte[]> pFiles) throws IOException
  {
    File[] children = pDir.listFiles();
    if (children == null) {
      throw new IOException(pDir + " is not a directory");
    }
    for (File f : children) {
      String path = pPrefix + f.getName();
      if (f.isDirectory()) {
        addFiles(f, path + "/", pFiles);
      }
      else if (!excluded(path)) {
        pFiles.put(path, Files.readAllBytes(f.toPath()));
      }
    }
  }

  /** The entries of an archive, directories and excluded entries left out */
  Map<String, byte[]> entries(byte[] pArchive) throws IOException
  {
    Map<String, byte[]> entries = new TreeMap<>();
    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(pArchive))) {
      for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
        if (!e.isDirectory() && !excluded(e.getName())) {
          entries.put(e.getName(), in.readAllBytes());
        }
      }
    }
    return entries;
  }

  private boolean excluded(String pPath)
  {
    for (Pattern p : mExcludes) {
      if (p.matcher(pPath).matches()) {
        return true;
      }
    }
    return false;
  }

  static boolean isArchive(String pPath)
  {
    return pPath.endsWith(".jar") || pPath.endsWith(".war") || pPath.endsWith(".ear") || pPath.endsWith(".dar");
  }

  /** Adds to pLines the differences of two sets of files */
  void compare(String pPrefix, Map<String, byte[]> pOld, Map<String, byte[]> pNew, List<String> pLines)
    throws IOException
  {
    TreeSet<String> names = new TreeSet<>(pOld.keySet());
    names.addAll(pNew.keySet());
    for (String name : names) {
      byte[] before = pOld.get(name);
      byte[] after = pNew.get(name);
      String path = pPrefix + name;
      if (before == null) {
        pLines.add(line('A', path));
        if (isArchive(name)) {
          compare(path + ":", new TreeMap<>(), entries(after), pLines);
        }
      }
      else if (after == null) {
        pLines.add(line('D', path));
      }
      else if (isArchive(name)) {
        // an archive is listed only when an entry in it changed
        List<String> inner = new ArrayList<>();
        compare(path + ":", entries(before), entries(after), inner);
        if (!inner.isEmpty()) {
          pLines.add(line('M', path));
          pLines.addAll(inner);
        }
      }
      else if (!Arrays.equals(before, after)) {
        pLines.add(line('M', path));
      }
    }
  }

  private static String line(char pTag, String pPath)
  {
    return pTag + " \"" + pPath + "\"";
  }
}
