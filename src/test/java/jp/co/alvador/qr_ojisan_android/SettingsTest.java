/*
 * Tests the settings screen reached the real way, from the scanner's settings button once
 * first-run flags are stored. Each preference is found by key in the PreferenceFragmentCompat
 * hosted in the activity's content view and then clicked. tap() then takes exactly one started
 * intent and fails if a second one was recorded. The checks cover closing via home, the terms
 * pages, sharing, the feedback mail, the store review link with its web fallback, the version and
 * stats id with copying, and the sound switch. The last test drives the terms pager directly.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;


import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.activity.SettingsActivity;
import jp.co.alvador.qr_ojisan_android.activity.TermsViewPagerActivity;
import jp.co.alvador.qr_ojisan_android.util.AppActions;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;
import jp.co.alvador.qr_ojisan_android.util.TermsUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import pe.appa.stats.AppApeStats;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Assigned in setUp to the Robolectric application of the current test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Host.context();
    }

    /**
     * Writes one int flag, through the enum's conversion, into the preferences file named by file.
     */
    private static void putFlag(Context c, PreferenceKey file, PreferenceKey key, FlagValue value) {
        SharedPrefsHelper.putInt(SharedPrefsHelper.getPrefs(c, file.toString()), key.toString(), value.toIntValue());
    }

    /** Opens settings from the scanner's settings button, after a finished first run. */
    private SettingsActivity openSettings() {
        // These flags mark first run as done, so that launch stops at the scanner.
        putFlag(context, PreferenceKey.PREF_TUTORIAL_NAME, PreferenceKey.PREF_TUTORIAL_FLAG, FlagValue.TUTORIAL_IMP);
        putFlag(context, PreferenceKey.PREF_TERMS_NAME, PreferenceKey.PREF_TERMS_AGREE_FLAG, FlagValue.AGREE);
        putFlag(context, PreferenceKey.PREF_DEMOGRAPHIC_NAME, PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG, FlagValue.INPUT);
        Host.registerVoices();
        Host.setUsageAccess(true);
        Activity scanner = Host.launch();
        scanner.findViewById(R.id.settingsButton).performClick();
        // The cast fails the test if the button led anywhere other than settings.
        return (SettingsActivity) Host.startNext(scanner);
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity settings) {
        // The fragment is looked up under android.R.id.content, where it fills the activity's
        // whole view.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference and returns the one screen it asked for. */
    private static Intent tap(SettingsActivity settings, String key) {
        fragment(settings).findPreference(key).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // A second recorded intent would mean the tap started two screens, which this assertion
        // rejects.
        assertNull(shadowOf(settings).getNextStartedActivity());
        return next;
    }

    @Test
    public void homeClosesSettings() {
        SettingsActivity settings = openSettings();
        // The home item is reported as handled and finishes the screen.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void termsOpensTermsPages() {
        Intent next = tap(openSettings(), "terms");
        assertEquals(TermsViewPagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareSendsStoreLinkAsText() {
        Intent next = tap(openSettings(), "share");
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals("text/plain", next.getType());
        String text = next.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the app name and contains the store page for this package.
        assertTrue(text, text.startsWith(context.getString(R.string.app_name)));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
    }

    @Test
    public void feedbackOpensOneMailWithSubject() {
        Intent next = tap(openSettings(), "sendFeedback");
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        assertEquals("mailto", next.getData().getScheme());
        // The subject is the feedback label in square brackets, then a space, then the app name.
        String subject = "[" + context.getString(R.string.label_feedback) + "] " + context.getString(R.string.app_name);
        assertEquals(subject, MailTo.parse(next.getDataString()).getSubject());
    }

    @Test
    public void reviewOpensStoreAppOrElseStoreWebPage() {
        SettingsActivity settings = openSettings();
        String id = "details?id=" + context.getPackageName();
        // The market URI for this package is used by default.
        assertEquals("market://" + id, tap(settings, "writeReview").getDataString());

        // A browser is registered only for the web store URL, and activity checking makes
        // startActivity fail for intents nothing resolves. Since no app here resolves the market
        // URI, the second tap must fall back to the web page.
        Uri web = Uri.parse("https://play.google.com/store/apps/" + id);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(settings.getApplication()).checkActivities(true);
        assertEquals(web, tap(settings, "writeReview").getData());
    }

    @Test
    public void versionAndStatsIdShownAndIdCopiedWithoutHistory() {
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat fragment = fragment(settings);
        // The expected id is read straight from the stats library.
        String id = AppApeStats.getStatsId(context);
        // The version summary is the version name with a leading v.
        assertEquals("v2.22.0", fragment.findPreference("versionName").getSummary().toString());
        assertEquals("ID: " + id, fragment.findPreference("statsId").getSummary().toString());

        // Tapping the id copies it to the clipboard and starts no service, whereas scans start the
        // history service.
        fragment.findPreference("statsId").performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(settings.getApplication()).getNextStartedService());
    }

    @Test
    public void playSoundsSwitchTurnsSoundOffAndOn() {
        PreferenceFragmentCompat fragment = fragment(openSettings());
        // Sound is on by default.
        assertTrue(AppActions.INSTANCE.isSoundEnabled(context));
        // Each click toggles the switch, and with it the value that AppActions reads.
        fragment.findPreference("playSounds").performClick();
        assertFalse(AppActions.INSTANCE.isSoundEnabled(context));
        fragment.findPreference("playSounds").performClick();
        assertTrue(AppActions.INSTANCE.isSoundEnabled(context));
    }

    @Test
    public void termsPagesLoadTheirTextsAndMoveBetweenPages() {
        // Built directly rather than through settings; the idle lets the pages load after setup.
        TermsViewPagerActivity terms = Robolectric.buildActivity(TermsViewPagerActivity.class).setup().get();
        Host.idle(100);
        ViewPager pager = terms.findViewById(R.id.viewPager);
        WebView pageA = terms.findViewById(R.id.webViewA);
        WebView pageB = terms.findViewById(R.id.webViewB);
        // The first page loads the disclosure URL and the second loads the term_path string.
        assertEquals(TermsUrls.INSTANCE.getDisclosureUrl(), shadowOf(pageA).getLastLoadedUrl());
        assertEquals(context.getString(R.string.term_path), shadowOf(pageB).getLastLoadedUrl());

        // Next and back each move the pager by one page; finish closes the activity.
        terms.findViewById(R.id.nextButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        terms.findViewById(R.id.backButton).performClick();
        assertEquals(0, pager.getCurrentItem());
        terms.findViewById(R.id.finishButton).performClick();
        assertTrue(terms.isFinishing());
    }
}
