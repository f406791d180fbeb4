/*
 * Checks the helpers that the screens and services rely on, each against real Robolectric
 * preferences. It covers how text is classified into link types, the order history is stored in
 * and what happens when the stored data cannot be read. It also covers the avatar chosen from
 * stored sex and birth year, and the referrer registrar when no referrer exists. Every test starts
 * from empty preferences, so the first assertion in several tests checks the empty default.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alvador.qr_ojisan_android.action.AppConstants.LinkType;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;
import jp.co.alvador.qr_ojisan_android.referrer.ReferrerPreferences;
import jp.co.alvador.qr_ojisan_android.util.DateUtils;
import jp.co.alvador.qr_ojisan_android.util.DemographicIcons;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.util.ReferrerRegistrar;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: how a code is classified, stored, pictured and referred. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric gives each test a fresh application, so this context never carries preferences
     * over from another test.
     */
    private final Context context = Host.context();

    @Test
    public void classifyTellsUrlPhoneMailAndOther() {
        // A hyphenated number counts as a phone and a bare address as mail. Text with a space and
        // no scheme falls through to OTHER.
        assertEquals(LinkType.URL, IntentHelper.INSTANCE.classify("https://example.com/a"));
        assertEquals(LinkType.PHONE_NUMBER, IntentHelper.INSTANCE.classify("03-1234-5678"));
        assertEquals(LinkType.EMAIL, IntentHelper.INSTANCE.classify("taro@example.com"));
        assertEquals(LinkType.OTHER, IntentHelper.INSTANCE.classify("hello world"));
    }

    @Test
    public void historyIsStoredNewestFirstAndUnreadableHistoryIsEmpty() {
        assertTrue(IntentHelper.INSTANCE.loadHistory(context).isEmpty());
        // The items are saved with values 100, 300 and 200 and load as c, b, a, so the list comes
        // back ordered by its third argument, largest first.
        List<QrHistoryModel> list = new ArrayList<>(Arrays.asList(
                new QrHistoryModel("a", "p", 100, ""), new QrHistoryModel("c", "p", 300, ""),
                new QrHistoryModel("b", "p", 200, "")));
        IntentHelper.INSTANCE.saveHistory(context, list);
        List<QrHistoryModel> loaded = IntentHelper.INSTANCE.loadHistory(context);
        assertEquals(Arrays.asList("c", "b", "a"),
                Arrays.asList(loaded.get(0).getText(), loaded.get(1).getText(), loaded.get(2).getText()));

        // Text that is not JSON is written directly under the history key; loading must give an
        // empty list rather than throw.
        SharedPrefsHelper.putString(prefs(PreferenceKey.PREF_QR_HISTORY_NAME),
                PreferenceKey.PREF_QR_CODE_HISTORY_LIST.toString(), "not json");
        assertTrue(IntentHelper.INSTANCE.loadHistory(context).isEmpty());
    }

    @Test
    public void avatarFollowsSexAndAgeAndFallsBackForMissingValues() {
        SharedPreferences demo = prefs(PreferenceKey.PREF_DEMOGRAPHIC_NAME);
        // With nothing stored, the unknown avatar is returned.
        assertEquals(R.mipmap.ic_unknown_round, DemographicIcons.INSTANCE.getAvatarIcon(context));
        // Sex is stored as a string: 1 here gives male icons, and ScannerTest's 2 gives female
        // ones.
        SharedPrefsHelper.putString(demo, PreferenceKey.PREF_SEX_INFO.toString(), "1");
        // No year stored: the oldest group.
        assertEquals(R.mipmap.ic_sixties_male_round, DemographicIcons.INSTANCE.getAvatarIcon(context));
        // The age key holds a birth year. The current year minus 15 maps to the twenties icon, and
        // ScannerTest's minus 65 maps to the sixties icon.
        SharedPrefsHelper.putString(demo, PreferenceKey.PREF_AGE_INFO.toString(),
                String.valueOf(DateUtils.INSTANCE.getCurrentYear() - 15));
        assertEquals(R.mipmap.ic_twenties_male_round, DemographicIcons.INSTANCE.getAvatarIcon(context));
    }

    @Test
    public void referrerIsNotSentWithoutData() {
        // With no referrer ever received, registering must neither mark it as sent nor write a
        // referrer into the stats preferences.
        ReferrerRegistrar.registerReferrer(context);
        assertFalse(new ReferrerPreferences(context).isSent());
        assertFalse(context.getSharedPreferences("appape_stats", 0).contains("connection_referrer"));
    }

    private SharedPreferences prefs(PreferenceKey file) {
        return SharedPrefsHelper.getPrefs(context, file.toString());
    }
}
