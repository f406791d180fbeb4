package jp.co.alvador.qr_ojisan_android.util;

import android.app.Activity;
import android.content.Context;

public final class AppRatingHelper {
    public static final AppRatingHelper INSTANCE = new AppRatingHelper();

    private AppRatingHelper() {
    }

    /**
     * Passes the same activity to both calls, the first time as Context.
     */
    public final void showRatingDialog(Activity activity) {
        Context context = activity;
        a.a.a.a_2.a(context).b(2).a(5).c(2).a(true).b(false).a();
        a.a.a.a_2.a(activity);
    }
}
