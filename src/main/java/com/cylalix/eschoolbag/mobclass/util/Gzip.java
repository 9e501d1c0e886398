/*
 * Compresses and decompresses byte arrays in memory with GZIP streams, once or twice in a row. A
 * failure is printed and yields null.
 */
package com.cylalix.eschoolbag.mobclass.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {

	// 二次解压缩
	public static byte[] unGZipTwice(byte[] bContent) {
		// The inner call removes the outer layer. If the first pass returns null, the second pass
		// also fails and returns null.
		return unGZip(unGZip(bContent));
	}

	// 解压
	public static byte[] unGZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[8192];
			int num = -1;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until end of stream, collecting every decompressed byte.
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return b;
	}

	// 两次Gzip压缩
	public static byte[] gZipTwice(byte[] bContent) {
		return gZip(gZip(bContent));
	}

	public static byte[] gZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			// finish writes the GZIP trailer before the buffer is copied out.
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return b;
	}

}
