/*
 * Converts between Bitmap images and Base64 text. bitmapToBase64 compresses the bitmap to
 * full-quality JPEG bytes and encodes them; base64ToBitmap decodes the text back into bytes and
 * lets BitmapFactory rebuild the image. The two methods share no state and can be called in any
 * order.
 */
package com.jx.sleepzuoyou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {


	    /**
	     * 将Bitmap转换成字符串
	     * @param bitmap
	     * @return
	     */
	    public static String bitmapToBase64(Bitmap bitmap){
	        String string=null;
	        ByteArrayOutputStream bStream=null;
	        try {
	        	 if (bitmap != null) {
	        		 bStream=new ByteArrayOutputStream();
		              // JPEG has no alpha channel, so transparent pixels do not survive a round
		              // trip through base64ToBitmap.
		              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		              bStream.flush();
		              bStream.close();
		              byte[] bytes=bStream.toByteArray();
		              string= Base64.encodeToString(bytes, Base64.DEFAULT);
	                }
	        	 else {
					return null;
				}
	        } catch (IOException e) {
	            e.printStackTrace();
	        }finally{
	            try {
	            	if (bStream!=null) {
	                bStream.flush();
	                bStream.close(); }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	       return string;
	    }

	    /**
	     * 将字符串转换成Bitmap类型
	     * @param base64Data
	     * @return
	     */
	    public static Bitmap base64ToBitmap(String base64Data){
	        byte[] array = android.util.Base64.decode(base64Data, Base64.DEFAULT);  
            // Returns null when the bytes are not a readable image; text that is not valid Base64
            // makes decode throw IllegalArgumentException instead.
            return BitmapFactory.decodeByteArray(array, 0, array.length); 
	    }
}
