// Part of the subtitle site stand-in (stubs/subtitlesite): writes a RAR 4 archive whose entries are
// stored (not compressed), as the site's .rar downloads.
package subtitlesite;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

class RarWriter {

	static final byte[] MARK = { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 };
	/** 29 December 2010, 12:00, in DOS form. */
	static final int DOS_TIME = ((2010 - 1980) << 25) | (12 << 21) | (29 << 16) | (12 << 11);

	static byte[] write(Map<String, byte[]> files) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(MARK);
		// archive header: type 0x73, no flags, two reserved fields
		out.writeBytes(header(buffer(13).put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0)));
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			byte[] name = e.getKey().getBytes(StandardCharsets.US_ASCII);
			byte[] data = e.getValue();
			CRC32 crc = new CRC32();
			crc.update(data);
			// file header: type 0x74, flag 0x8000 (sizes follow), host Windows, version 2.0,
			// method 0x30 (store), archive attribute
			out.writeBytes(header(buffer(32 + name.length).put((byte) 0x74).putShort((short) 0x8000).putShort((short) (32 + name.length))
					.putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue()).putInt(DOS_TIME).put((byte) 20)
					.put((byte) 0x30).putShort((short) name.length).putInt(0x20).put(name)));
			out.writeBytes(data);
		}
		// end of archive: type 0x7b, flag 0x4000
		out.writeBytes(header(buffer(7).put((byte) 0x7b).putShort((short) 0x4000).putShort((short) 7)));
		return out.toByteArray();
	}

	/** A header buffer with its two CRC bytes left for header() to fill. */
	static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0);
	}

	/** Fills in the header CRC: the low 16 bits of the CRC32 of everything after it. */
	static byte[] header(ByteBuffer b) {
		byte[] h = b.array();
		CRC32 crc = new CRC32();
		crc.update(h, 2, h.length - 2);
		b.putShort(0, (short) crc.getValue());
		return h;
	}
}
