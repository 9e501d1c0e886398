/*
 * Decodes a local image file into a downscaled Bitmap, and writes a Bitmap to disk under a byte
 * budget. Decoding reads the file at mPath twice. The first pass reads only the bounds, which feed
 * computeSampleSize, and the second pass decodes the pixels with that power-of-two sample. Writing
 * compresses into memory at falling quality until the size fits, then copies the bytes to the
 * target path in one write.
 */
package com.cylalix.eschoolbag.teachercontroller.pick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 一张本地图片：按尺寸限制缩小读取，按字节数限制压缩写出
 */
public class ImageFile {
	private final String mPath;

	public ImageFile(String path) {
		mPath = path;
	}

	/**
	 * 读取时按 2 的幂缩小，使短边不小于 minSideLength（-1 为不限），像素总数不超过 maxNumOfPixels（-1 为不限）。
	 * 文件读不出时返回 null。
	 */
	public Bitmap getBitmapSample(int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills in only the width and height, so no pixel memory is allocated for
		// the full-size image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, options);
		// Non-positive bounds mean the file could not be decoded, so the second pass is skipped.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(mPath, options);
	}

	/**
	 * Doubles the sample until the pixel count fits, then halves it back toward 1 while the short
	 * side would fall below minSideLength, so the side limit wins over the pixel limit. Example:
	 * 4000x3000 with a 1000000 pixel limit reaches 4 (1000x750); a minSideLength of 1000 then
	 * halves it to 2, because 3000/4 = 750 < 1000.
	 */
	private static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
		int sample = 1;
		if (maxNumOfPixels > 0) {
			// The first factor is cast to long, so the multiplication runs in long and large
			// dimensions cannot overflow int before the comparison.
			while ((long) (w / sample) * (h / sample) > maxNumOfPixels) {
				sample *= 2;
			}
		}
		if (minSideLength > 0) {
			while (sample > 1 && Math.min(w, h) / sample < minSideLength) {
				sample /= 2;
			}
		}
		return sample;
	}

	/**
	 * 以 format 写出到 path，质量从 100 逐次降低，直到大小不超过 maxBytes 或质量降到 10。
	 * bitmap 为 null 或写出失败时返回 false。
	 */
	public boolean writeBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int maxBytes) {
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(format, quality, baos);
		// There are at most nine recompressions, at quality 90, 80, down to 10. If quality 10
		// still exceeds maxBytes, that result is written anyway.
		while (baos.size() > maxBytes && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(format, quality, baos);
		}
		// A failed open or write returns false, while a failed close is only logged and the method
		// still returns true.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			baos.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
