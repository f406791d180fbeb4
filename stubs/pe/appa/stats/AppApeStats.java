// Stand-in for a usage-statistics SDK: keeps an install id and the registered service
// connections in its own SharedPreferences file and writes registrations to the log.
package pe.appa.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class AppApeStats {

    private static final String TAG = "AppApeStats";
    private static final String PREFS_NAME = "appape_stats";
    private static final String KEY_STATS_ID = "stats_id";
    private static final String CONNECTION_PREFIX = "connection_";

    public enum UserSex {
        MALE(1), FEMALE(2), UNKNOWN(0);

        private final int code;

        UserSex(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private AppApeStats() {
    }

    /** The install id: a UUID made on first call and returned unchanged from then on. */
    public static synchronized String getStatsId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_STATS_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_STATS_ID, id).commit();
        }
        return id;
    }

    /** Records the pair under "connection_" + key and logs it. */
    public static void registerServiceConnection(Context context, String key, String value) {
        prefs(context).edit().putString(CONNECTION_PREFIX + key, value).apply();
        Log.i(TAG, "service connection " + key + "=" + value);
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
