/*
 * Routes the launch on one stored int flag. If the flag equals TUTORIAL_IMP, it opens
 * UtilInformationActivity. Otherwise it writes that value and opens ViewPagerActivity.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

/**
 * First-run router: the tutorial on the first launch, the notice and the screens after it on
 * later ones. It shows nothing of its own.
 */
public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = SharedPrefsHelper.getPrefs(this, PreferenceKey.PREF_TUTORIAL_NAME.toString());
        String flagKey = PreferenceKey.PREF_TUTORIAL_FLAG.toString();
        Class<?> next;
        if (SharedPrefsHelper.getInt(prefs, flagKey) == FlagValue.TUTORIAL_IMP.toIntValue()) {
            next = UtilInformationActivity.class;
        } else {
            // The flag is written before the tutorial is even shown, so any later launch skips the
            // tutorial, even if the user left it unfinished.
            SharedPrefsHelper.putInt(prefs, flagKey, FlagValue.TUTORIAL_IMP.toIntValue());
            next = ViewPagerActivity.class;
        }
        startActivity(new Intent(this, next));
        // Finishing here means Back from the next screen leaves the app instead of running this
        // routing again.
        finish();
    }
}
