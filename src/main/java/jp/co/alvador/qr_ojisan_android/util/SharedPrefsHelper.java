/*
 * Static helpers for opening app-private SharedPreferences and reading or writing string and int
 * values. Reads fall back to "" or 0 when a key is absent. Writes use commit(), which writes to
 * disk synchronously on the calling thread, and its result is not checked.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, "");
    }

    public static void putInt(SharedPreferences sharedPreferences, String key, int value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(SharedPreferences sharedPreferences, String key) {
        // Because an absent key returns 0, a stored zero cannot be told apart from a missing
        // value.
        return sharedPreferences.getInt(key, 0);
    }

    public static void putString(SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
