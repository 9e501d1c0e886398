/*
 * Classifies file paths into FileType values by extension and turns a type into the drawable id
 * shown for it. The extension table is a static map filled by initType, which must run before
 * getFileType; until then every non-empty path that is not a directory comes back TYPE_UNKNOWN.
 * getResuorceIdByPath chains the two steps after lowercasing the path. The is* checks test
 * suffixes directly and do not use the map.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.HashMap;
import java.util.Map;

public class FileTypeUtils {
	/**
	 * Keys are lowercase extensions including the dot; lookups are exact, so ".JPG" has no entry.
	 */
	private static Map<String, FileType> mExtensionTypeMap = new HashMap<String, FileType>();
	
	public static void initType(){
		// Clearing first lets repeated calls rebuild the table without leftover entries.
		mExtensionTypeMap.clear();
		mExtensionTypeMap.put(".jpg", FileType.TYPE_PICTURE);
		mExtensionTypeMap.put(".png", FileType.TYPE_PICTURE);
		mExtensionTypeMap.put(".jpeg", FileType.TYPE_PICTURE);
		mExtensionTypeMap.put(".bmp", FileType.TYPE_PICTURE);
		mExtensionTypeMap.put(".gif", FileType.TYPE_PICTURE);
		mExtensionTypeMap.put(".txt", FileType.TYPE_TXT);
		mExtensionTypeMap.put(".xml", FileType.TYPE_TXT);
		mExtensionTypeMap.put(".html", FileType.TYPE_TXT);
		mExtensionTypeMap.put(".doc", FileType.TYPE_DOC);
		mExtensionTypeMap.put(".docx", FileType.TYPE_DOC);
		mExtensionTypeMap.put(".xls", FileType.TYPE_XLS);
		mExtensionTypeMap.put(".xlsx", FileType.TYPE_XLS);
		mExtensionTypeMap.put(".ppt", FileType.TYPE_PPT);
		mExtensionTypeMap.put(".pptx", FileType.TYPE_PPT);
		mExtensionTypeMap.put(".pdf", FileType.TYPE_PDF);
		mExtensionTypeMap.put(".mp3", FileType.TYPE_MP3);
		mExtensionTypeMap.put(".rar", FileType.TYPE_RAR);
		mExtensionTypeMap.put(".tar", FileType.TYPE_RAR);
		mExtensionTypeMap.put(".zip", FileType.TYPE_RAR);
		mExtensionTypeMap.put(".gz", FileType.TYPE_RAR);
		mExtensionTypeMap.put(".apk", FileType.TYPE_APK);
		mExtensionTypeMap.put(".mp4", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".3gp", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".avi", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".flv", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".rmvb", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".wmv", FileType.TYPE_MP4);
		mExtensionTypeMap.put(".mkv", FileType.TYPE_MP4);
	}
	
	public static FileType getFileType(String filepath){
		if(TextUtils.isEmpty(filepath))
			return FileType.TYPE_UNKNOWN;
		
		if(FileUtils.isDirectory(filepath))
			return FileType.TYPE_FOLDER;
		
		// The last dot in the whole path is used, so "/sd/v1.2/readme" yields ".2/readme", which
		// has no entry and gives TYPE_UNKNOWN.
		int lastIndex = filepath.lastIndexOf(".");
		if(lastIndex == -1)
			return FileType.TYPE_UNKNOWN;
		
		// Trimming lets "a.txt " match ".txt"; case is kept, so "a.TXT" gives TYPE_UNKNOWN here.
		String extension = filepath.substring(lastIndex).trim();
		FileType filetype = mExtensionTypeMap.get(extension);
		if(filetype == null)
			filetype = FileType.TYPE_UNKNOWN;
		return filetype;
	}
	
	public static int getResourceIdByType(FileType type){
		int resourceId;
		// Types with no case, including TYPE_UNKNOWN, fall to the generic icon; switching on a
		// null type throws NullPointerException.
		switch (type) {
		case TYPE_FOLDER:
			resourceId = R.drawable.type_folder;
			break;
		case TYPE_PICTURE:
			resourceId = R.drawable.type_picture;
			break;
		case TYPE_MP4:
			resourceId = R.drawable.type_mp4;
			break;
		case TYPE_MP3:
			resourceId = R.drawable.type_mp3;
			break;
		case TYPE_TXT:
			resourceId = R.drawable.type_txt;
			break;
		case TYPE_DOC:
			resourceId = R.drawable.type_doc;
			break;
		case TYPE_XLS:
			resourceId = R.drawable.type_excel;
			break;
		case TYPE_PPT:
			resourceId = R.drawable.type_ppt;
			break;
		case TYPE_PDF:
			resourceId = R.drawable.type_pdf;
			break;
		case TYPE_RAR:
			resourceId = R.drawable.type_archive;
			break;
		case TYPE_APK:
			resourceId = R.drawable.type_apk;
			break;
		default:
			resourceId = R.drawable.type_unknow;
			break;
		}
		return resourceId;
	}
	
	public static boolean isZip(String filepath){
		// toLowerCase makes these suffix checks case-insensitive, so "A.ZIP" counts as an archive;
		// a null path throws NullPointerException.
		String tmpPath = filepath.toLowerCase();
		return tmpPath.endsWith(".zip") || tmpPath.endsWith(".rar") || 
				tmpPath.endsWith(".tar") || tmpPath.endsWith(".gz");
	}
	
	/**
	 * This list includes ".htm", which the table in initType does not, so getFileType reports such
	 * a file as TYPE_UNKNOWN.
	 */
	public static boolean isDocument(String filepath){
		String tmpPath = filepath.toLowerCase();
		return  tmpPath.endsWith(".txt") || tmpPath.endsWith(".doc") || 
				tmpPath.endsWith(".docx") || tmpPath.endsWith(".xls") || 
				tmpPath.endsWith(".xlsx") || tmpPath.endsWith(".ppt") || 
				tmpPath.endsWith(".pptx") || tmpPath.endsWith(".xml") || 
				tmpPath.endsWith(".html") || tmpPath.endsWith(".htm");
	}
	
	public static boolean isApk(String filepath){
		String tmpPath = filepath.toLowerCase();
		return tmpPath.endsWith(".apk");
	}
	
	public static int getResuorceIdByPath(String fullPath){
		// Example: "/sd/Photo.JPG" becomes "/sd/photo.jpg", maps to TYPE_PICTURE and returns
		// R.drawable.type_picture.
		String lowerPath = fullPath.toLowerCase();
		FileType fileType = getFileType(lowerPath);
		return getResourceIdByType(fileType);
	}
}
