/*
 * Utility helpers for hashing strings, reading the app's version name, and building URL query
 * strings and request ids. Every method is static and stateless. getMD5String relies on the
 * private bytesToHexString to turn the digest bytes into text. The three query builders share one
 * loop and differ only in the separator placed before the first pair.
 */
package store.viomi.com.system.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * MD5 工具类
 *
 */
public class MD5Util {
    /**
     * Hashes the key's bytes with MD5 and returns 32 lowercase hex characters. getBytes uses the
     * platform default charset, so non-ASCII keys hash according to that charset. A null key
     * throws NullPointerException.
     */
    public static String getMD5String(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If no MD5 provider exists, the result is the key's decimal hashCode instead, which
            // may be negative and is much shorter than 32 characters.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 获取app版本信息
     */
    public static String getAppVersionName(Context context) {
        // Starting from "" means any exception from the package lookup also returns "", never
        // null.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName is turned into "", so callers never receive null.
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF reads the byte as unsigned: byte -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values are padded, e.g. byte 10 gives "a" and becomes "0a", so each
            // byte always takes two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    /**
     * Appends the map as a query string in insertion order, e.g. ("u", {x=1, y=2}) gives
     * "u?x=1&y=2". Keys and values are appended as they are. A null value prints as "null".
     */
    public static  String getUrlStart(String uriAPI, LinkedHashMap<String, String> dataMap) {
        StringBuffer buffer = null;
        if (dataMap != null) {
            Set<String> keySet = dataMap.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = dataMap.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(key).append("=").append(value);
            }
            // An empty map leaves buffer null, so the uri comes back unchanged, just as it does
            // for a null map.
            uriAPI = uriAPI + (buffer == null ? "" : buffer.toString());
        }
        return uriAPI;
    }

    /**
     * Puts "&" before every pair, including the first: ("u", {x=1, y=2}) gives "u&x=1&y=2".
     */
    public static  String getPutString(String uriAPI, LinkedHashMap<String, String> dataMap) {
        StringBuffer buffer = null;
        if (dataMap != null) {
            Set<String> keySet = dataMap.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = dataMap.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("&");
                } else {
                    buffer.append("&");
                }
                buffer.append(key).append("=").append(value);
            }
            uriAPI = uriAPI + (buffer == null ? "" : buffer.toString());
        }
        return uriAPI;
    }

    /**
     * Puts no separator before the first pair, so ("u", {x=1, y=2}) gives "ux=1&y=2".
     */
    public static String getPostString(String uriAPI, LinkedHashMap<String, String> dataMap) {
        StringBuffer buffer = null;
        if (dataMap != null) {
            Set<String> keySet = dataMap.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = dataMap.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                } else {
                    buffer.append("&");
                }
                buffer.append(key).append("=").append(value);
            }
            uriAPI = uriAPI + (buffer == null ? "" : buffer.toString());
        }
        return uriAPI;
    }



    /**
     * Splits the uri at length/2 and joins the decimal hashCodes of the two halves. For "abcde",
     * index is 2, giving "ab" and "cde". Each hash may carry a minus sign. An empty uri gives
     * "00", and a null uri throws NullPointerException.
     */
    public static String makeRequestId(String uri)  {
        String half1 ="",half2="";

        int index = uri.length()/2;

        half1 = uri.substring(0,index);
        half2 = uri.substring(index);
        return String.valueOf(half1.hashCode())+String.valueOf(half2.hashCode());
    }
}
