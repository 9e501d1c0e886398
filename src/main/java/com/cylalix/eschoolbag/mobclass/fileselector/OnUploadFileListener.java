/*
 * Upload-outcome callback base; every hook is empty, so subclasses override only what they need.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

public abstract class OnUploadFileListener {
    public void onSuccess(String path) {

    }
    public void onError(String error) {

    }
    public void onOffLine() {
    }
    public void onCancel() {
    }

}
