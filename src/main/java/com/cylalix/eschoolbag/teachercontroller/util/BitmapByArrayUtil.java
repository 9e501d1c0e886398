/*
 * Decodes an image held in a byte array into a Bitmap, shrinking it by a sample factor chosen from
 * the array length so that larger payloads decode into smaller bitmaps.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 调整图片大小，根据链接的文件大小调整图片
 * 然后转换成图片显示，
 */
public class BitmapByArrayUtil {
	public static Bitmap byteToBitmap(byte[] imgByte) {
		LogUtil.lsw("拍照图片 = "+imgByte.length);
		// Arrays up to 512 KB decode at full size. A 600 KB array gets factor 2, and a 2 MB array
		// passes both checks and ends with factor 3.
		int sampleSize = 1;
		if(imgByte.length>512*1024){
			sampleSize = 2;
		}
		if(imgByte.length>1024*1024){
			sampleSize = 3;
		}
		BitmapFactory.Options ops = new BitmapFactory.Options();
		
		ops.inSampleSize = sampleSize;
		
		InputStream input = new ByteArrayInputStream(imgByte);
		
		 SoftReference softRef =new SoftReference(BitmapFactory.decodeStream(input, null, ops));  
		Bitmap bitmap = (Bitmap) softRef.get();
		
		if (input != null) {  
		    try {  
		        input.close();  
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }  
		}  
		return bitmap;
	}

}
