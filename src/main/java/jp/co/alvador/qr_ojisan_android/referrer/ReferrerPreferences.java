/*
 * Stores install-referrer data and a flag for whether it was sent, in an app-private
 * SharedPreferences file. Each write is committed synchronously, and its boolean result is not
 * checked.
 */
package jp.co.alvador.qr_ojisan_android.referrer;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReferrerPreferences {
    public static final Companion Companion = new Companion(null);
    private final SharedPreferences prefs;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The file is private to the app.
     */
    public ReferrerPreferences(Context context) {
        this.prefs = context.getSharedPreferences("referrer_preferences", Context.MODE_PRIVATE);
    }

    public final void saveReferrerData(String referrerData) {
        // This uses commit rather than apply, so the value is on disk before the method returns,
        // at the cost of blocking the caller.
        this.prefs.edit().putString("referrer_data", referrerData).commit();
    }

    public final void setSent(boolean sent) {
        this.prefs.edit().putBoolean("sent", sent).commit();
    }

    public final boolean hasReferrerData() {
        // This tests only whether the key exists, so a stored empty string still counts as
        // present.
        return this.prefs.contains("referrer_data");
    }

    public final String getReferrerData() {
        // Returns "" when nothing has been saved; call hasReferrerData to tell that case apart
        // from a saved empty value.
        return this.prefs.getString("referrer_data", "");
    }

    public final boolean isSent() {
        return this.prefs.getBoolean("sent", false);
    }
}
