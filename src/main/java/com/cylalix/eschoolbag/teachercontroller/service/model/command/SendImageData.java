/*
 * Wraps one image-data string, set at construction and package-private.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendImageData<T> {

    public SendImageData(String ImageData) {
        this.ImageData = ImageData;
    }

    String ImageData;
}
