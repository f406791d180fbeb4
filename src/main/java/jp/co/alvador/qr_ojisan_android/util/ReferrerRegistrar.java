/*
 * Sends a stored install referrer to the AppApeStats service at most once. Referrer data and a
 * sent flag live in ReferrerPreferences. registerReferrer checks both, marks the data as sent,
 * forwards it and logs an analytics event.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;

import jp.co.alvador.qr_ojisan_android.referrer.ReferrerPreferences;

import kotlin.jvm.internal.Intrinsics;

import pe.appa.stats.AppApeStats;

public final class ReferrerRegistrar {
    public static final ReferrerRegistrar INSTANCE = new ReferrerRegistrar();

    private ReferrerRegistrar() {
    }

    public static final void registerReferrer(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ReferrerPreferences preferences = new ReferrerPreferences(context);
        // An empty stored string counts the same as no referrer data.
        if (preferences.hasReferrerData() && !Intrinsics.areEqual(preferences.getReferrerData(), "")) {
            if (preferences.isSent()) {
                DebugLog.INSTANCE.log(INSTANCE, "#registerReferrer, Referrer data already registered, aborting...");
                return;
            }
            DebugLog.INSTANCE.log(INSTANCE, "#registerReferrer, Registering referrer data...");
            // The flag is set before sending. If the stats call fails, the referrer is still
            // treated as registered and is not retried.
            preferences.setSent(true);
            INSTANCE.sendReferrerToStats(context, preferences.getReferrerData());
            AnalyticsLogger.INSTANCE.logReferrerRegistered(context);
            return;
        }
        DebugLog.INSTANCE.log(INSTANCE, "#registerReferrer, No referrer data, aborting...");
    }

    private final void sendReferrerToStats(Context context, String referrerData) {
        try {
            // IllegalStateException from the stats library is printed and swallowed, so
            // registration never throws to the caller.
            AppApeStats.registerServiceConnection(context, "referrer", referrerData);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
