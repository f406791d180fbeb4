/*
 * Sets up the AppRate library's thresholds and then shows its rating prompt if the conditions are
 * met.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.app.Activity;
import android.content.Context;

import hotchemi.android.rate.AppRate;

public final class AppRatingHelper {
    public static final AppRatingHelper INSTANCE = new AppRatingHelper();

    private AppRatingHelper() {
    }

    public final void showRatingDialog(Activity activity) {
        Context context = activity;
        // monitor() must run before the show call, so the launch count and install date that the
        // thresholds check are recorded. The prompt needs at least 2 days since install and 5
        // launches, and "later" waits 2 days.
        AppRate.with(context).setInstallDays(2).setLaunchTimes(5).setRemindInterval(2).setShowLaterButton(true).setDebug(false).monitor();
        AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
