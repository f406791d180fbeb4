/*
 * Supplies values for the about screen: the AppApeStats id and a version label.
 */
package jp.co.alvador.qr_ojisan_android.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

import pe.appa.stats.AppApeStats;

public final class AboutViewModel extends AndroidViewModel {
    public AboutViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final String getStatsId() {
        String statsId = AppApeStats.getStatsId(getApplication());
        // Null is mapped to an empty string, so the view always has text to show.
        return statsId != null ? statsId : "";
    }

    public final String getVersionName() {
        // Fixed literal. It is not read from the package info, so it needs a manual edit on each
        // release.
        return "v2.22.0";
    }
}
