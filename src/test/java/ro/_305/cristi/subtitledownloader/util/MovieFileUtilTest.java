/*
 * Checks that MovieFileUtil.getFpsFromMovieFile reads the frame rate from a minimal AVI header in
 * a file whose extension is upper case.
 */
package ro._305.cristi.subtitledownloader.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class MovieFileUtilTest {

	@Test
	public void upperCaseAviGivesTheFrameRateOfItsHeader() throws Exception {
		ByteBuffer header = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes("US-ASCII"));
		header.position(8);
		header.put("AVI LIST".getBytes("US-ASCII"));
		header.position(20);
		header.put("hdrlavih".getBytes("US-ASCII"));
		// microseconds per frame
		header.putInt(32, 40000);
		// The frame time of 40000 microseconds at offset 32 gives 1,000,000 / 40000 = 25 frames
		// per second.
		File dir = Files.createTempDirectory("avi").toFile();
		File movie = new File(dir, "Film.AVI");
		Files.write(movie.toPath(), header.array());
		try {
			// The expected text is formatted with the default locale, so its decimal separator
			// follows that locale.
			assertEquals(String.format("%.3f", 25f), MovieFileUtil.getFpsFromMovieFile(movie));
		} finally {
			movie.delete();
			dir.delete();
		}
	}
}
