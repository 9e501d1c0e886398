/*
 * Serializes one object into a file, creating missing parent directories, and reports success as a
 * boolean.
 */
package com.cylalix.count.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * 将对象序列化保存到 SD 卡
 */
public class OutputUtil<T> {

    public boolean writeListIntoSDcard(String fileName, T list) {
        ObjectOutputStream out = null;
        try {
            File file = new File(fileName);
            // The result of mkdirs is not checked; a failure shows up when the stream opens, and
            // the method then returns false.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream replaces any existing file, so the file keeps only the object from
            // the latest call.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(list);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
