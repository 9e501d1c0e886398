/*
 * Wraps a list of image-data strings, keeping the caller's list reference rather than a copy.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.util.List;

public class SendImageDatas<T> {

    public SendImageDatas(List<String> ImageData) {
        this.ImageData = ImageData;
    }

    List<String> ImageData;

}
