/*
 * Singleton wrapper for string values kept in a SharedPreferences file named after the app_name
 * resource. Every getInstance call replaces the static context and file name, so later reads and
 * writes use the most recent caller's context.
 */
package man.woman.photo.girlfriendPhotoeditor.config;

import android.content.Context;
import android.content.SharedPreferences;

import man.woman.photo.girlfriendPhotoeditor.R;

public class PrefsHelper {

    private static PrefsHelper instance = null;
    private static Context context;
    public static String appName;

    public static PrefsHelper getInstance(Context ct) {
        context = ct;
        appName= context.getString(R.string.app_name);
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    public String getPref(String key)
    {
        // context is null only if getInstance was never called; a missing key also yields an empty
        // string.
        if(context!=null)
        {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = context.getSharedPreferences(appName,0);
            return settings.getString(key, "");
        }
        else
        {
            return "";
        }

    }

    public void putPref(String key,String value)
    {
        // Unlike getPref there is no null check, so calling before getInstance throws
        // NullPointerException.
        SharedPreferences settings = context.getSharedPreferences(appName,0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        editor.commit();
    }
}
