/*
 * Reads and writes a token string and named int values in the private "comm" preferences file.
 * Readers fall back to "" or 0 when an entry is absent, and writers commit synchronously.
 */
package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用工具类
 */
public class CommUtil {
    public static String getToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences("comm", Context.MODE_PRIVATE);
        return preferences.getString("token","");
    }

    /**
     * Keys are chosen by the caller and share the file with the string entry stored under "token".
     */
    public static int getkg(Context context,String key){
        SharedPreferences preferences = context.getSharedPreferences("comm", Context.MODE_PRIVATE);
        return preferences.getInt(key,0);
    }

    public static void updateToken(Context context,String token){
        SharedPreferences preferences = context.getSharedPreferences("comm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token",token);
        // commit writes the change to storage before returning, rather than in the background.
        editor.commit();
    }

    public static void updatekg(Context context,String key,int value){
        SharedPreferences preferences = context.getSharedPreferences("comm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,value);
        editor.commit();
    }

}
