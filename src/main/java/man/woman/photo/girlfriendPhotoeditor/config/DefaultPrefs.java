/*
 * Static helpers that write and read boolean flags in the application's default SharedPreferences.
 */
package man.woman.photo.girlfriendPhotoeditor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultPrefs {
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the call returns only after the value is stored.
        editor.commit();
    }

    /**
     * The primitive result is boxed, so this never returns null.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, defValue);
    }
}
