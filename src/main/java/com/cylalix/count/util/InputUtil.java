/*
 * Reads back one object that OutputUtil serialized to a file, returning null instead of throwing
 * on any problem.
 */
package com.cylalix.count.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 从 SD 卡读回 OutputUtil 序列化保存的对象
 */
public class InputUtil<T> {

    /**
     * Null means the file is missing, empty or unreadable. The cast is unchecked, so a wrong
     * stored type only fails where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public T readListFromSdCard(String fileName) {
        File file = new File(fileName);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the object stream also closes the file stream beneath it. The file
                // stream is closed directly only when the object stream was never created, for
                // example after a corrupt header.
                if (in != null) {
                    in.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
