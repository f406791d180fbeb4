/*
 * Sends fixed Firebase Analytics events for onboarding and usage milestones. Every method fetches
 * the FirebaseAnalytics instance for the given context and logs one event name. Only the two
 * tutorial events carry parameters: an item id, an item name and a "tutorial" content type. The
 * rest send an empty Bundle.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {
    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    private AnalyticsLogger() {
    }

    /**
     * The item id, item name and content type parameters let tutorial start and finish be grouped
     * under one content type in reports.
     */
    public final void logTutorialStarted(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "tutorial_started");
        bundle.putString("item_name", "Tutorial Started");
        bundle.putString("content_type", "tutorial");
        FirebaseAnalytics.getInstance(context).logEvent("tutorial_begin", bundle);
    }

    public final void logTutorialFinished(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "tutorial_finished");
        bundle.putString("item_name", "Tutorial Finished");
        bundle.putString("content_type", "tutorial");
        FirebaseAnalytics.getInstance(context).logEvent("tutorial_complete", bundle);
    }

    /**
     * These events log an empty Bundle, so only the event name and count are recorded.
     */
    public final void logTermsAgreed(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("terms_agreed", new Bundle());
    }

    public final void logDemographicsComplete(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("demographics_complete", new Bundle());
    }

    public final void logUsageStatsGranted(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("usage_stats_granted", new Bundle());
    }

    public final void logCodeScanned(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("code_scanned", new Bundle());
    }

    public final void logReferrerRegistered(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("referrer_registered", new Bundle());
    }
}
