package com.cylalix.eschoolbag.mobclass.fileselector;

/**
 * Row callbacks of the file lists. Every callback is empty, so a subclass overrides only what it
 * needs.
 */
public abstract class OnUploadClickListener {

    /** Upload the file at path. */
    public void onUpload(String path) {
    }

    /** Open the file at path. */
    public void onOpen(String path) {
    }

    /** Enter the directory at path. */
    public void onExpand(String path) {
    }
}
