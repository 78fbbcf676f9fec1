/*
 * Provides a main method and two static test routines that do not depend on each other. main
 * prints regular-expression matches found in a fixed table-cell string. testPattern reads
 * testPattern.txt and prints what ParserUtils finds for a search-link pattern. testDownload saves
 * one URL into a folder, naming the file from the Content-Disposition header or the URL's last
 * path segment, and resolveInFolder rejects names that resolve outside that folder.
 */
package ro._305.cristi.subtitledownloader.main;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.util.Util;

import ro._305.cristi.subtitledownloader.util.ParserUtils;

public class MainClass {

  public static void main(String[] args) throws Exception {
    String test = "td class=row1 align=center>1-10/195</td><td width=30 align=center class";
    
    // The pattern matches a digit followed by a greedy run of characters up to the last reachable
    // '/'; on the test string it matches once, from the 1 in row1 through 195</.
    Pattern pattern = Pattern.compile("(\\d)(.?)+/");
    Matcher matcher = pattern.matcher(test);
    
    while (matcher.find()) {
      System.out.println(matcher.group());
    }
  }

  public static void testPattern() {
    File inputFile = new File("testPattern.txt");

    StringBuilder buff = new StringBuilder();
    try {
      Scanner scanner = new Scanner(inputFile);
      while (scanner.hasNextLine()) {
        // Lines are joined with no separator, so the pattern cannot rely on line breaks; if the
        // file is missing, the stack trace is printed and an empty string is parsed.
        buff.append(scanner.nextLine());
      }

      scanner.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    for (String result : ParserUtils.getParsedString(buff.toString(), "<a href=\"/search-(\\d)*.html")) {
      System.out.println(result);
    }
  }

  public static void testDownload(String fileURL, File destinationFolder) throws IOException {

    File savedFile = null;
    // If the folder is missing or is not a directory, the method returns quietly and nothing is
    // downloaded.
    if (!destinationFolder.exists() || !destinationFolder.isDirectory())
      return;

    URL subFileURL = new URL(fileURL);
    HttpURLConnection conn = (HttpURLConnection) subFileURL.openConnection();

    // File will be saved with the real name, it must be extracted from the
    // untypical Content-dispositon header. Reading a header opens the connection.
    String containsFileName = conn.getHeaderField("Content-Disposition");

    if (containsFileName != null) {
      String fileName = null;
      String fileNameKey = "filename=";
      // What follows filename= up to the next parameter is the name, with quotes removed:
      // attachment; filename="a.srt" gives a.srt.
      if (containsFileName.indexOf(fileNameKey) >= 0) {
        fileName = containsFileName.substring(containsFileName.indexOf(fileNameKey) + fileNameKey.length()).split(";", 2)[0];
        fileName = fileName.replaceAll("\"", "");
      }

      if (fileName != null) {
        // An empty name, for example from filename="", resolves to the folder itself and
        // resolveInFolder throws.
        savedFile = resolveInFolder(destinationFolder, fileName);

        // Util.copy is given only the URL, so the body is fetched by a second request; conn is
        // used here just for its header.
        Util.copy(subFileURL, savedFile);
      }
    } else {
      // The name is whatever follows the last '/', including any query string; a URL ending in '/'
      // gives an empty name, which is rejected.
      savedFile = resolveInFolder(destinationFolder, fileURL.substring(fileURL.lastIndexOf("/") + 1));
      try (FileOutputStream fs = new FileOutputStream(savedFile);
          BufferedInputStream bf = new BufferedInputStream(conn.getInputStream())) {
        // Try-with-resources closes both streams even when a read or write fails.
        byte[] buff = new byte[65536];
        int readed = -1;

        while ((readed = bf.read(buff)) != -1) {
          fs.write(buff, 0, readed);
        }
      }
    }
  }

  /**
   * Comparing canonical paths catches traversal: with folder /data/subs, ../x.srt resolves to
   * /data/x.srt, which is not under /data/subs and is rejected; "" and "." equal the base and are
   * rejected too.
   */
  private static File resolveInFolder(File folder, String fileName) throws IOException {
    File base = folder.getCanonicalFile();
    File target = new File(base, fileName).getCanonicalFile();
    if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
      throw new IOException("Invalid file name: " + fileName);
    }
    // The returned File is built on the original folder argument, not on the canonical path that
    // was checked.
    return new File(folder, fileName);
  }
}
