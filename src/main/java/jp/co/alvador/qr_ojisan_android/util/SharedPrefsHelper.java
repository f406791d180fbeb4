package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    public static SharedPreferences getPrefs(Context context, String str) {
        // Mode 0 keeps the file private to the app.
        return context.getSharedPreferences(str, 0);
    }

    public static String getString(SharedPreferences sharedPreferences, String str) {
        // Returns "" when the key is absent.
        return sharedPreferences.getString(str, "");
    }

    public static void putInt(SharedPreferences sharedPreferences, String str, int i) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(str, i);
        // commit() blocks until written; its result is ignored.
        edit.commit();
    }

    public static int getInt(SharedPreferences sharedPreferences, String str) {
        // Returns 0 when absent, so a stored 0 looks the same as no value.
        return sharedPreferences.getInt(str, 0);
    }

    public static void putString(SharedPreferences sharedPreferences, String str, String str2) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(str, str2);
        edit.commit();
    }
}
