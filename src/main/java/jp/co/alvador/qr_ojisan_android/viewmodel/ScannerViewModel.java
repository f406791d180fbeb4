/*
 * Backs the scanner screen. It extracts display text from a detected barcode, plays one of two
 * voice clips at random, logs the stats id and checks whether the user's profile has any content.
 * initVoices must run before playRandomVoice can play anything; until then both players are null
 * and nothing plays.
 */
package jp.co.alvador.qr_ojisan_android.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.Random;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.util.DebugLog;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;
import jp.co.alvador.qr_ojisan_android.util.SoundPlayer;
import jp.co.alvador.qr_ojisan_android.util.StatsIdProvider;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ScannerViewModel extends AndroidViewModel {
    /**
     * Both players stay null until initVoices runs.
     */
    private SoundPlayer firstVoice;
    private SoundPlayer secondVoice;

    public ScannerViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final String getBarcodeText(Barcode barcode) {
        Intrinsics.checkParameterIsNotNull(barcode, "barcode");
        String rawValue;
        // Email codes return only the address and phone codes only the number. Every other format
        // returns the full raw value.
        switch (barcode.valueFormat) {
            case Barcode.EMAIL:
                rawValue = barcode.email.address;
                Intrinsics.checkExpressionValueIsNotNull(rawValue, "barcode.email.address");
                return rawValue;
            case Barcode.PHONE:
                rawValue = barcode.phone.number;
                Intrinsics.checkExpressionValueIsNotNull(rawValue, "barcode.phone.number");
                return rawValue;
            default:
                rawValue = barcode.rawValue;
                Intrinsics.checkExpressionValueIsNotNull(rawValue, "barcode.rawValue");
                return rawValue;
        }
    }

    /**
     * Each call creates two new players, replacing any earlier ones.
     */
    public final void initVoices() {
        Context context = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
        this.firstVoice = new SoundPlayer(context, R.raw.oji_voice_1);
        context = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
        this.secondVoice = new SoundPlayer(context, R.raw.oji_voice_2);
    }

    public final void sendStatsId() {
        StatsIdProvider statsIdProvider = StatsIdProvider.INSTANCE;
        Context context = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
        // fetchStatsId also sets the analytics user property when an id exists. The log shows null
        // and false when none is available.
        Pair<String, Boolean> statsId = statsIdProvider.fetchStatsId(context);
        String result = statsId.getFirst();
        boolean sent = ((Boolean) statsId.getSecond()).booleanValue();
        DebugLog instance = DebugLog.INSTANCE;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ScannerViewModel#sendStatsId StatsID: ");
        stringBuilder.append(result);
        stringBuilder.append(", Sent: ");
        stringBuilder.append(sent);
        instance.log(this, stringBuilder.toString());
    }

    public final void playRandomVoice() {
        // nextInt() can be negative. For example, -3 % 2 is -1, which is not 0, so it picks
        // secondVoice, while -4 % 2 is 0 and picks firstVoice.
        SoundPlayer voice = new Random().nextInt() % 2 == 0 ? this.firstVoice : this.secondVoice;
        // Null when initVoices has not run yet.
        if (voice != null) {
            voice.play();
        }
    }

    /**
     * Returns true only when name, mail and tel are all empty. Fields are checked in that order,
     * and the first non-empty one returns false.
     */
    public final boolean isProfileEmpty() {
        SharedPreferences pref = SharedPrefsHelper.getPrefs(getApplication(), PreferenceKey.PREF_MYQR_INPUT_NAME.toString());
        String name = SharedPrefsHelper.getString(pref, PreferenceKey.PREF_NAME.toString());
        Intrinsics.checkExpressionValueIsNotNull(name, "PrefsUtil.getString(pref\u2026KEY.PREF_NAME.toString())");
        if (name.length() == 0) {
            name = SharedPrefsHelper.getString(pref, PreferenceKey.PREF_MAIL.toString());
            Intrinsics.checkExpressionValueIsNotNull(name, "PrefsUtil.getString(pref\u2026KEY.PREF_MAIL.toString())");
            if (name.length() == 0) {
                name = SharedPrefsHelper.getString(pref, PreferenceKey.PREF_TEL.toString());
                Intrinsics.checkExpressionValueIsNotNull(name, "PrefsUtil.getString(pref\u2026_KEY.PREF_TEL.toString())");
                if (name.length() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
