/*
 * Renders text as a QR code bitmap of the requested size, with black modules on white.
 */
package com.talraren.elvox.wifi_cam.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class TowDimenstionCodeUtil {

	 /**
	  * Returns null for null or empty text and when encoding fails. It uses the highest
	  * error-correction level and UTF-8, so non-ASCII text can be encoded.
	  */
	 public static Bitmap createQRImage(String url, int widthPix, int heightPix)  
	  {  
	    Bitmap bitmap = null;  
	    try  
	    {  
	      // 判断URL合法性  
	      if (url == null || "".equals(url) || url.length() < 1)  
	      {  
	        return null;  
	      }  
	      Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();  
	      hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  
	      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
	      // 图像数据转换，使用了矩阵转换  
	      BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);  
	      // Pixels are stored row by row, so point (x, y) sits at index y*width+x; in a 200-wide
	      // image, point (3, 2) is index 403.
	      int[] pixels = new int[widthPix * heightPix];  
	      // 下面这里按照二维码的算法，逐个生成二维码的图片，  
	      // 两个for循环是图片横列扫描的结果  
	      for (int y = 0; y < heightPix; y++)  
	      {  
	        for (int x = 0; x < widthPix; x++)  
	        {  
	          if (bitMatrix.get(x, y))  
	          {  
	            // Set modules become opaque black and the rest opaque white, with full alpha in
	            // both cases.
	            pixels[y * widthPix + x] = 0xff000000;  
	          }  
	          else  
	          {  
	            pixels[y * widthPix + x] = 0xffffffff;  
	          }  
	        }  
	      }  
	  
	      // 生成二维码图片的格式，使用ARGB_8888  
	      bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);  
	      bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);  
	      
	    }  
	    catch (WriterException e)  
	    {  
	      e.printStackTrace();  
	    }  
	  
	    return bitmap;  
	  }
}
