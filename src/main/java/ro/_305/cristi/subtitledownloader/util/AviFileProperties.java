/*
 * Reads the frame rate and frame size from an AVI file's header. The first 100 bytes are
 * memory-mapped, and the tags at four fixed offsets must read RIFF, AVI, hdrl and avih before
 * three little-endian 32-bit fields are decoded. Each read copies four bytes into the shared buff,
 * which getString and getLong then decode, so a bb.get(buff) must come right before each of them.
 * On a missing file, a failed check or an I/O error, fps stays null and width and height stay 0.
 */
package ro._305.cristi.subtitledownloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.log4j.Logger;

public class AviFileProperties {
	private static final Logger logger = Logger.getLogger(AviFileProperties.class);
	File aviFile;
	boolean riff = false;
	private String fps = null;
	private int width;
	private int height;
	private static final int riffIdx = 0;
	private static final int fileTypeIdx = 8;
	private static final int listTypeIdx = 20;
	private static final int chunkIdIdx = 24;
	private static final int fpsIdx = 32;
	private static final int widthIdx = 64;
	private static final int heightIdx = 68;
	private byte[] buff = new byte[4];

	public AviFileProperties(File aviFile) {
		this.aviFile = aviFile;
		if (aviFile.exists()) {
			setProperties();
		} else {
			logger.error("The file " + aviFile + " is not a valid!");
		}
	}

	private void setProperties() {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(aviFile);
			MappedByteBuffer bb = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, 100);
			bb.position(riffIdx);
			bb.get(buff);
			String riffString = getString();
			if (!riffString.equalsIgnoreCase("RIFF")) {
				logger.error("The file " + aviFile + " is not a valid!");
				return;
			}

			bb.position(fileTypeIdx);
			bb.get(buff);
			String fileTypeString = getString();
			// The form type is the four bytes "AVI " with a trailing space, hence the trim.
			if (!fileTypeString.trim().equalsIgnoreCase("avi")) {
				logger.error("The file " + aviFile + " is not a valid!");
				return;
			}

			bb.position(listTypeIdx);
			bb.get(buff);
			String hdrlString = getString();
			if (!hdrlString.equalsIgnoreCase("hdrl")) {
				logger.error("The file " + aviFile + " is not a valid!");
				return;
			}

			bb.position(chunkIdIdx);
			bb.get(buff);
			String avihString = getString();
			if (!avihString.equalsIgnoreCase("avih")) {
				logger.error("The file " + aviFile + " is not a valid!");
				return;
			}

			bb.position(fpsIdx);
			bb.get(buff);
			// This field holds microseconds per frame: 40000 gives 1000000 / 40000 = 25, formatted
			// as 25.000 with the default locale's decimal mark.
			fps = String.format("%.3f", 1000000f / getLong());

			bb.position(widthIdx);
			bb.get(buff);
			width = (int) getLong();

			bb.position(heightIdx);
			bb.get(buff);
			height = (int) getLong();

		} catch (FileNotFoundException e) {
			logger.error("Error in avi parser!" , e);
		} catch (IOException e) {
			logger.error("Error in avi parser!" , e);			
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("Error in avi parser!" , e);
				}
			}
		}
	}

	public String getFps() {
		return fps;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Reverses the little-endian bytes for BigInteger, which reads them big-endian and signed: 40
	 * 9C 00 00 becomes 0x9C40 = 40000, while a top byte of 0x80 or more gives a negative number.
	 */
	private long getLong() {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.put(buff[3]);
		bb.put(buff[2]);
		bb.put(buff[1]);
		bb.put(buff[0]);
		return new BigInteger(bb.array()).longValue();
	}

	private String getString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append((char) buff[i]);
		}
		return sb.toString();
	}

	public String toString() {
		return "\nFile name: " + aviFile.getName() + "\n\tFPS:" + fps + "\n\tWIDTH:" + width + "\n\tHEIGHT:" + height;
	}
}
