/*
 * Concatenates a list of byte arrays into one new array in list order, either by a direct copy
 * pass or through a ByteArrayOutputStream; an empty list yields a zero-length array.
 */
package com.cylalix.eschoolbag.mobclass.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ByteUtil
{
    /**
     * Sums all lengths first so the result is sized once, then copies each source at a running
     * offset; lengths 3 and 2 give 5 bytes, the second starting at index 3.
     */
    public static byte[] sysCopy(List<byte[]> srcArrays)
    {
        int len = 0;
        for (byte[] srcArray : srcArrays)
        {
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray : srcArrays)
        {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }

    /**
     * Returns null rather than a partial array if a write throws IOException; failures on close
     * are ignored.
     */
    public static byte[] streamCopy(List<byte[]> srcArrays)
    {
        byte[] destArray = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            for (byte[] srcArray : srcArrays)
            {
                bos.write(srcArray);
            }
            bos.flush();
            destArray = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                bos.close();
            }
            catch (IOException e)
            {

            }
        }
        return destArray;
    }
}
