/*
 * Static helpers that build the app's cache directory path, delete a path, and convert image bytes
 * to and from Base64 text. In the Base64 pair, Image2Base64 writes a single unwrapped line and
 * byteToBitmap decodes such text back into a Bitmap.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;

/**
 * 文件和图片数据的转换
 */
public class FileUtil {

	/**
	 * 应用的缓存根目录（作品观摩缓存 list.obj 等）
	 */
	public static String getBaseFilePath() {
		return Environment.getExternalStorageDirectory() + File.separator + "teachercontroller";
	}

	/**
	 * 删除文件，或连同其内容删除目录。路径不存在时返回 false。
	 */
	public static boolean DeleteFolder(String path) {
		// Tries the path as a file first, and falls back to deleting it as a directory only when
		// that fails.
		return com.cylalix.rtmpstreamer.utils.FileUtil.deleteFile(path)
				|| com.cylalix.rtmpstreamer.utils.FileUtil.deleteDirectory(path);
	}

	public static String Image2Base64(byte[] data) {
		if (data == null) {
			return null;
		}
		// NO_WRAP produces one line with no newline characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Base64 文字（教师端发来的板书 JPEG）解码成图片；解不出时返回 null
	 */
	public static Bitmap byteToBitmap(String imgBase64) {
		if (imgBase64 == null) {
			return null;
		}
		try {
			// DEFAULT decoding also accepts wrapped input. Malformed Base64 throws
			// IllegalArgumentException, while valid Base64 that is not an image makes
			// decodeByteArray return null.
			byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
