package com.cylalix.eschoolbag.mobclass.fileselector.utils;

/**
 * File kinds told apart by extension (see FileTypeUtils).
 */
public enum FileType {
    TYPE_FOLDER,
    TYPE_PICTURE,
    TYPE_MP4,
    TYPE_MP3,
    TYPE_TXT,
    TYPE_DOC,
    TYPE_XLS,
    TYPE_PPT,
    TYPE_PDF,
    TYPE_RAR,
    TYPE_APK,
    TYPE_UNKNOWN
}
