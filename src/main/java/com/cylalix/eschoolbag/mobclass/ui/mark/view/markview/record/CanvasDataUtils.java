/*
 * Stores one CanvasData in a single fixed file using Java serialization and reads it back. The
 * path is chosen once, at class load, from an EventCache flag: either the app's external files
 * directory or the shared external storage root, each followed by the same subfolders. saveToFile
 * serializes into memory and then writes the bytes. readFormFile deserializes through a class-name
 * filter. removeFile and delete both remove the file if it exists.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.os.Environment;

import com.cylalix.eschoolbag.mobclass.analytics.EventCache;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * @function 画布数据的存储于读取的工具类
 */

public class CanvasDataUtils {

	/** 数据保存或读取的路径 */
	private static String filePath =  EventCache.notExternalStorageLegacy ?
			EventCache.context.getExternalFilesDir("") + File.separator + "jiaxiaobang" + File.separator +"board"+ File.separator +"markdata":
			Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang"+ File.separator +"board"+ File.separator +"markdata";

	/**
	 * Same effect as delete below; both remove only the single data file.
	 */
	public static void removeFile(){
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
	}

	/** 删除文件 */
	public static void delete() {
		File file = new File(filePath);

		if (!file.exists())
			return;

		file.delete();
	}

	/**
	 * Returns null when the file is missing or unreadable, or when the stream names a class the
	 * filter rejects, because every exception in the try is swallowed and mapData stays null.
	 */
	public static CanvasData  readFormFile(){
		File file= new File(filePath);

		Object mapData = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Every class descriptor in the stream passes through isCanvasDataClass before it is
			// loaded; a rejected name stops the read with InvalidClassException.
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isCanvasDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			mapData = ois.readObject();
			fis.close();
			ois.close();
		} catch (Exception e) {

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}

		return (CanvasData) mapData;
	}

	/**
	 * Leading array markers are stripped first: "[[I" becomes "I", whose length is 1, so primitive
	 * arrays pass; "[Lfoo.Bar;" becomes "foo.Bar" and is then checked by package prefix.
	 */
	private static boolean isCanvasDataClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		String actionName = CanvasAction.class.getName();
		// Keeps the trailing dot, so CanvasAction's package and every subpackage under it match,
		// including this record package.
		String markPackage = actionName.substring(0, actionName.lastIndexOf('.') + 1);
		return n.startsWith(markPackage) || n.startsWith("java.lang.") || n.startsWith("java.util.");
	}

	/**
	 *
	 * @function 保存数据至文件
	 */
	public static void saveToFile(CanvasData canvasData) {
		// Any existing file is deleted first. Serialization finishes in memory before the file is
		// opened, so the file is only created once the bytes exist.
		FileOutputStream fos = null;
		try {
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(canvasData);
			oos.flush();
			oos.close();
			baos.close();
			byte[] buffer = baos.toByteArray();

			fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}


}
