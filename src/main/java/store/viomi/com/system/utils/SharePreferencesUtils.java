/*
 * Keeps the app's settings in Android SharedPreferences behind one lazily created shared object.
 * The object has no fields of its own: every method takes a Context and opens the preferences file
 * again on each call, so the caller must pass a usable Context every time. Getters return a fixed
 * default when a key is absent: "" for strings, false for privacy1 and true for tips. The setters
 * for the "mysp" file mostly use commit, but setPrivacyRead and the "save" item methods use apply.
 * RequstUtils reads the token through getInstance() with the application context.
 */
package store.viomi.com.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sharePrences保存数据
 */

public class SharePreferencesUtils {
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile SharePreferencesUtils instance = null;

    /**
     * The private constructor means getInstance is the only way to obtain an object.
     */
    private SharePreferencesUtils() {

    }

    public static SharePreferencesUtils getInstance() {
        // This first check skips the lock on every call after the object exists.
        if (instance == null) {
            synchronized (SharePreferencesUtils.class) {
                // The second check, inside the lock, stops two threads that both passed the first
                // check from each building an object.
                if (instance == null) {
                    instance = new SharePreferencesUtils();
                }
            }
        }
        // Every call after the first returns this same object.
        return instance;

    }


    public String getUser_name(Context context) {
        // Accounts, token, role and flags live in "mysp". Free-form K-V items use the separate
        // "save" file.
        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return sp.getString("user_name","");
    }

    public String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return sp.getString("account","");
    }
    /**
     * Passing null makes putString act like remove, so getUser_name then gives back the ""
     * default.
     */
    public void setUser_name(Context context, String user_name) {
        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("user_name", user_name);
        // commit() writes synchronously, so the value is on disk before the setter returns.
        // apply() elsewhere writes in the background.
        et.commit();
    }

    public String getChannel_name(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return sp.getString("channel_name", "");
    }

    public void setChannel_name(Context context, String channel_name) {
        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("channel_name", channel_name);
        et.commit();
    }



    public String getToken(Context context) {

        SharedPreferences sp = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        // Empty string, not null, when no token has been saved.
        return sp.getString("token","");
    }

    /**
     * The next RequstUtils.getHasTokenInstance sends this value as its token body parameter.
     * Because commit runs before the setter returns, a request built right after setToken already
     * carries the new token.
     */
    public void setToken(Context context, String token) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor et = preferences.edit();
        et.putString("token", token);
        et.commit();
    }


    //是否阅读隐私协议
    public void setPrivacyRead(Context context,boolean flag) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under "privacy1". Changing the key makes every user appear unread again.
        editor.putBoolean("privacy1", flag);
        // apply changes the in-memory value at once, so getPrivacyRead in the same process sees it
        // even before the disk write finishes.
        editor.apply();
    }

    //是否阅读隐私协议
    public boolean getPrivacyRead(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        // The false default makes a fresh install, or one with cleared data, count as not having
        // read the agreement.
        return  preferences.getBoolean("privacy1",false);
    }

    //保存登陆json
    public void setLoginJson(Context context, String json) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The text is stored as given, without being parsed or checked. getLoginJson returns ""
        // when nothing was saved, so a caller that parses the result must handle "".
        editor.putString("login", json);
        editor.commit();
    }

    //获取登陆用户json
    public String getLoginJson(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return  preferences.getString("login","");
    }

    //获取downlink
    public String getDownlink(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return  preferences.getString("downlink","");
    }

    //保存downlink
    public void setDownlink(Context context, String downlink) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("downlink", downlink);
        editor.commit();
    }

    //获取appversion
    public String getAppversion(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        return  preferences.getString("appversion","");
    }

    //保存appversion
    public void setAppversion(Context context, String appversion) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appversion", appversion);
        editor.commit();
    }

    //获取role
    public String getRole(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        // Returns "" when setRole has never run, and callers cannot tell that apart from a saved
        // empty role.
        return  preferences.getString("role","");
    }


    //获取tips
    public boolean getTips(Context context) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        // Defaults to true, so tips show until setTips(false) is saved.
        return  preferences.getBoolean("tips",true);
    }

    //保存role
    public void setRole(Context context, String role) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("role", role);
        editor.commit();
    }

    //保存tips
    public void setTips(Context context, boolean tips) {
        SharedPreferences  preferences = context.getSharedPreferences("mysp", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tips", tips);
        editor.commit();
    }

    //保存任意K-V
    public void setItem(Context context, String json) {
        try {
            // Expects {"key":...,"value":...}. Invalid JSON stores nothing. A missing field
            // becomes "" via optString, so the value may land under an empty key.
            JSONObject object = new JSONObject(json);
            SharedPreferences  preferences = context.getSharedPreferences("save", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Both fields are always stored as strings. For example, {"key":"n","value":5} saves
            // "5", and getItem(context, "n") returns "5".
            editor.putString(object.optString("key"), object.optString("value"));
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //根据key查询值
    public String getItem(Context context, String key) {
        // "save" is a separate file from "mysp", so a key name here never collides with user_name,
        // token or the other account keys.
        SharedPreferences  preferences = context.getSharedPreferences("save", context.MODE_PRIVATE);
        return  preferences.getString(key,"");
    }

    //根据key清空值
    public void removeItem(Context context, String key) {
        SharedPreferences  preferences = context.getSharedPreferences("save", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Writes "" instead of removing the key, so getItem returns "" either way, while
        // contains(key) stays true.
        edit.putString(key, "");
        edit.apply();
    }

}
