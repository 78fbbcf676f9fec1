/*
 * Starts the local subtitle site on port 8765 once for the class and downloads into a fresh
 * temporary folder for each test. Each download passes a referer page as the search tab would, and
 * the returned file's name shows whether it came from the response header or from the URL path.
 * Unpacked files are read back as UTF-8 through text to check their contents.
 */
package ro._305.cristi.subtitledownloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ro._305.cristi.subtitledownloader.main.MainClass;

import subtitlesite.SubtitleSite;

/**
 * Download, and download and unpack, as the search tab does, for the three kinds of file the
 * stand-in site serves: a .zip and a .rar named by Content-Disposition, and a plain .srt named by
 * its address.
 */
public class DownloadUnpackSiteTest {

	private static HttpServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startSite() throws Exception {
		server = SubtitleSite.start(8765);
	}

	@AfterClass
	public static void stopSite() {
		server.stop(0);
	}

	private String text(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void downloadsAndUnpacksEachKind() throws Exception {
		String site = "http://127.0.0.1:8765/subs/", referer = site + "search?q=matrix&lang=all&start=0";
		// get/6 has no file name in its path, so the .zip name must come from Content-Disposition.
		File zip = ConnectionUtil.downloadURLFile(site + "get/6", folder.getRoot(), referer);
		assertEquals("The_Matrix_Reloaded_2003.ro.zip", zip.getName());
		FileUtils.unZip(zip, folder.getRoot());
		// The unpacked file name carries a .cd2 part, marking the second of two CDs.
		assertTrue(text("The_Matrix_Reloaded_2003.ro.cd2.srt").contains("Romanian subtitle 6, 23.976 fps, CD 2 of 2"));

		File rar = ConnectionUtil.downloadURLFile(site + "get/2", folder.getRoot(), referer);
		assertEquals("The_Matrix_1999.ro.rar", rar.getName());
		FileUtils.unRar(rar, folder.getRoot());
		assertTrue(text("The_Matrix_1999.ro.cd1.srt").contains("Romanian subtitle 2, 25 fps, CD 1 of 2"));
		assertTrue(text("The_Matrix_1999.ro.cd2.srt").contains("CD 2 of 2"));

		File srt = ConnectionUtil.downloadURLFile(site + "file/5/The_Matrix_Reloaded_2003.en.srt", folder.getRoot(), referer);
		assertEquals("The_Matrix_Reloaded_2003.en.srt", srt.getName());
		// The check includes CRLF line ends, so the download must keep the bytes exactly as sent.
		assertTrue(text(srt.getName()).startsWith("1\r\n00:00:01,000 --> 00:00:04,000\r\nThe Matrix Reloaded (2003)"));
	}

	@Test
	public void scratchDownloadNamesTheFileFromContentDisposition() throws Exception {
		// testDownload is given only the URL and a folder, with no referer.
		MainClass.testDownload("http://127.0.0.1:8765/subs/get/6", folder.getRoot());
		assertTrue(new File(folder.getRoot(), "The_Matrix_Reloaded_2003.ro.zip").isFile());
	}

	@Test
	public void unpacksZipEntriesInAFolderTheZipDoesNotList() throws Exception {
		File zip = folder.newFile("sub.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Only the file entry is written, with no entry for Subs/, so unpacking must create
			// that folder itself.
			out.putNextEntry(new ZipEntry("Subs/movie.srt"));
			out.write("1".getBytes("UTF-8"));
		}
		FileUtils.unZip(zip, folder.getRoot());
		assertEquals("1", text("Subs/movie.srt"));
		File other = folder.newFolder("other");
		// Unpacking into another folder keeps the Subs/ path beneath it.
		FileUtils.unzipSubtitles(other, zip, null);
		assertEquals("1", text("other/Subs/movie.srt"));
	}
}
