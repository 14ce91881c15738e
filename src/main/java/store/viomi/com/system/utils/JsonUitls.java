/*
 * Null-tolerant readers over org.json. Each one accepts a null parent, so a chain of lookups can
 * run from a raw string down to a field with no checks in between. A break anywhere in the chain
 * simply gives the default at the end.
 */
package store.viomi.com.system.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON reads that never throw: a missing key or object gives "" or 0, or null for an object or array.
 * A JSON null read as a String gives "null".
 */
public class JsonUitls {

    public static JSONObject getRawJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        // optInt also converts numeric strings, so "12" reads 12, and anything it can't parse
        // gives 0.
        return object == null ? 0 : object.optInt(key);
    }

    public static long getLong(JSONObject object, String key) {
        return object == null ? 0 : object.optLong(key);
    }

    public static double getDouble(JSONObject object, String key) {
        // The explicit default replaces optDouble's own default of NaN, so a missing or
        // non-numeric value reads 0.
        return object == null ? 0 : object.optDouble(key, 0);
    }
}
