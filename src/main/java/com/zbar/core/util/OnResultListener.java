package com.zbar.core.util;

/**
 * Receives the text of a decoded code from the scanner view.
 */
public interface OnResultListener {
    void handleResult(String result);
}
