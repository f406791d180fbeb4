/*
 * For each referrer broadcast, stores the intent's "referrer" extra through ReferrerPreferences.
 * It then calls ReferrerRegistrar with only the context, after the save has been made.
 */
package jp.co.alvador.qr_ojisan_android.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.alvador.qr_ojisan_android.util.ReferrerRegistrar;

/**
 * Receives the store's install referrer, keeps it and hands it on to the stats SDK once.
 */
public final class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new ReferrerPreferences(context).saveReferrerData(intent.getStringExtra("referrer"));
        ReferrerRegistrar.registerReferrer(context);
    }
}
