/*
 * Reads and writes typed values in one private SharedPreferences file named by
 * SETTING_PREFERENCES, fetched afresh from App.Companion.getApp() on every call, so the
 * application object must exist before any method other than getBooleanValue runs. Setters write
 * through an editor and commit() synchronously, and only putLong hands the commit result back.
 * Arbitrary objects go through Java serialization: putObject turns them into bytes,
 * bytesToHexString turns the bytes into an uppercase hex string stored as a String value, and
 * getObject reverses this with StringToBytes and ObjectInputStream.
 */
package com.gartenix.moreschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gartenix.moreschool.basics.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences工具类
 */
public class PreferencesUtils {
    /**
     * Every getter and setter opens this same file, so keys of all types share one namespace and a
     * key written by one setter is visible to every getter.
     */
    public static final String SETTING_PREFERENCES = "setting_preferences";

    public static String getStringValue(String key, String def) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        String result = preferences.getString(key, def);
        return result;
    }

    /**
     * 存储String数据
     *
     * @param key   索引
     * @param value 缓存的String
     */
    public static void setStringValue(String key, String value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putString(key, value);
        // commit() writes to storage before returning; its success flag is dropped here, as in the
        // other void setters.
        preferences.commit();
    }

    public static Boolean getBooleanValue(String key, boolean def) {
        // Only this getter tolerates a missing application object, answering with def instead of
        // failing on the null.
        if (App.Companion.getApp() == null) {
            return def;
        }
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        Boolean result = preferences.getBoolean(key, def);
        return result;
    }

    /**
     * 存储Boolean数据
     *
     * @param key   索引
     * @param value 缓存的Boolean
     */
    public static void setBooleanValue(String key, Boolean value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }

    /**
     * 获取int值
     */
    public static int getIntValue(String key, int def) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        int result = preferences.getInt(key, def);
        return result;
    }

    /**
     * 存储Int数据
     *
     * @param key   索引
     * @param value 缓存的int
     */
    public static void setIntValue(String key, int value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    /**
     * 获取long值
     */
    public static long getLongValue(String key, long def) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        long result = preferences.getLong(key, def);
        return result;
    }

    /**
     * 存储Long数据
     *
     * @param key   索引
     * @param value 缓存的long
     */
    public static void setLongValue(String key, long value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putLong(key, value);
        preferences.commit();
    }

    /**
     * 获取一个float值
     */
    public static float getFloatValue(String key, float def) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        float result = preferences.getFloat(key, def);
        return result;
    }

    /**
     * 存储Float数据
     *
     * @param key   索引
     * @param value 需要存储的float
     */
    public static void setFloatValue(String key, float value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putFloat(key, value);
        preferences.commit();
    }

    /**
     * 保存或者修改Long类型的配置信息
     *
     * @param key   变量名
     * @param value 变量值
     */
    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE)
                .edit();
        preferences.putLong(key, value);
        // Unlike setLongValue, this reports whether commit() succeeded.
        return preferences.commit();
    }

    /**
     * 获取Long类型的配置信息
     *
     * @param key 变量名
     * @return long 返回变量值，默认值-1
     */
    public static long getLong(String key) {
        // Absent keys yield -1, so a stored -1 cannot be told apart from a missing key.
        return getLong(key, -1);
    }

    /**
     * 获取Long类型的配置信息
     *
     * @param key 变量名
     * @return long 返回变量值
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        long count = preferences.getLong(key, defaultValue);
        return count;
    }

    /**
     * 存储一个对象
     *
     * @param key
     * @param obj
     */
    public static void putObject(String key, Object obj) {
        SharedPreferences preferences = App.Companion.getApp()
                .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ObjectOutputStream out;
        try {
            // The object graph is serialized in memory and stored as hex text, because
            // SharedPreferences holds only primitives and strings; a non-Serializable obj throws
            // an IOException here, which is printed and leaves the key unchanged.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(obj);
            editor.putString(key, bytesToHexString(baos.toByteArray()));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Turns bytes into two uppercase hex digits each: null gives null and an empty array gives an
     * empty string. Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
     * "ffffffff", and a one-digit result such as "a" for byte 10 gets a leading 0, giving "0A".
     */
    public static String bytesToHexString(byte[] bArray) {
        if(bArray == null){
            return null;
        }
        if(bArray.length == 0){
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null when the key is absent, holds an empty string, or cannot be deserialized;
     * otherwise it returns the restored object, which the caller must cast to the type putObject
     * stored.
     */
    public static Object getObject(String key) {
        try {
            SharedPreferences shared = App.Companion.getApp()
                    .getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
            if (shared.contains(key)) {
                String str = shared.getString(key, "");
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
                byte[] buf = StringToBytes(str);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Parses the hex produced by bytesToHexString, after uppercasing and trimming so lowercase
     * input also works; an odd length or any character outside 0-9 and A-F returns null instead of
     * a partial array.
     */
    public static byte[] StringToBytes(String data){
        String hexString=data.toUpperCase().trim();
        if (hexString.length()%2!=0) {
            return null;
        }
        byte[] retData=new byte[hexString.length()/2];
        // Each pass consumes two characters: i is bumped again inside the body, so after the
        // second read i is odd and i/2 is the pair's index. For "FF", 15*16 + 15 = 255, stored as
        // byte -1; for "0A", 0 + 10 = 10.
        for(int i=0;i<hexString.length();i++)
        {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch3;
            if(hex_char1 >= '0' && hex_char1 <='9')
                int_ch3 = (hex_char1-48)*16;   //// 0 的Ascll - 48
            else if(hex_char1 >= 'A' && hex_char1 <='F')
                int_ch3 = (hex_char1-55)*16; //// A 的Ascll(65) - 55 = 10
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch4;
            if(hex_char2 >= '0' && hex_char2 <='9')
                int_ch4 = (hex_char2-48); //// 0 的Ascll - 48
            else if(hex_char2 >= 'A' && hex_char2 <='F')
                int_ch4 = hex_char2-55; //// A 的Ascll(65) - 55 = 10
            else
                return null;
            int_ch = int_ch3+int_ch4;
            retData[i/2]=(byte)int_ch;  ////将转化后的数放入Byte里
        }
        return retData;
    }
}
