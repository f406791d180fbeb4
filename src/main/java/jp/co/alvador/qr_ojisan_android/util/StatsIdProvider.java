/*
 * Reads the AppApeStats id. When one exists, copies it into a Firebase Analytics user property and
 * returns it paired with true; otherwise returns null with false.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import pe.appa.stats.AppApeStats;

public final class StatsIdProvider {
    public static final StatsIdProvider INSTANCE = new StatsIdProvider();

    private StatsIdProvider() {
    }

    public final Pair<String, Boolean> fetchStatsId(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String statsId = AppApeStats.getStatsId(context);
        if (statsId != null) {
            // Side effect: every successful lookup also sets the stats_id user property.
            FirebaseAnalytics.getInstance(context).setUserProperty("stats_id", statsId);
            return new Pair(statsId, Boolean.valueOf(true));
        }
        return new Pair(null, Boolean.valueOf(false));
    }
}
