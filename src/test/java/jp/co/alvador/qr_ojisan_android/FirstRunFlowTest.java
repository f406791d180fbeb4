/*
 * Robolectric tests of the first-run chain. The chain runs from the router to the tutorial pager,
 * the disclosure notice, the terms with their popup when not agreed, the demography form and the
 * scanner. It also covers the usage-access gate in front of the scanner. Every test starts with
 * voices registered and usage access granted. Tests of later stages either write the earlier flags
 * directly or build the activity on its own. Flags are read with a default of 0, so 1 means the
 * stage is done.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.activity.*;
import jp.co.alvador.qr_ojisan_android.settings.TutorialPageAFragment;
import jp.co.alvador.qr_ojisan_android.settings.TutorialPageBFragment;
import jp.co.alvador.qr_ojisan_android.util.DateUtils;
import jp.co.alvador.qr_ojisan_android.util.TermsUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstRunFlowTest {
    @Before
    public void setUp() {
        Host.registerVoices();
        Host.setUsageAccess(true);
    }

    /**
     * Mode 0 is MODE_PRIVATE, the same file the app writes under that name.
     */
    private static SharedPreferences prefs(PreferenceKey file) {
        return Host.context().getSharedPreferences(file.toString(), 0);
    }

    private static String nextScreen(Activity from) {
        // peek leaves the intent queued, unlike getNext, and gives null when no screen was
        // started.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static <T extends Activity> T setup(Class<T> type) {
        // setup drives the activity through create, start and resume before the checks.
        T activity = Robolectric.buildActivity(type).setup().get();
        Host.idle(100);
        return activity;
    }

    @Test
    public void firstLaunchOpensTutorialAndStoresItsFlag() {
        assertTrue(Host.launch() instanceof ViewPagerActivity);
        // The router wrote the tutorial flag as 1 before showing the tutorial.
        assertEquals(1, prefs(PreferenceKey.PREF_TUTORIAL_NAME).getInt(PreferenceKey.PREF_TUTORIAL_FLAG.toString(), 0));
    }

    @Test
    public void laterLaunchGoesStraightToScanner() {
        // All three stage flags are set, so the router skips the tutorial and the later screens
        // lead to the scanner. Because usage access is granted, the scanner stays open.
        prefs(PreferenceKey.PREF_TUTORIAL_NAME).edit().putInt(PreferenceKey.PREF_TUTORIAL_FLAG.toString(), 1).commit();
        prefs(PreferenceKey.PREF_TERMS_NAME).edit().putInt(PreferenceKey.PREF_TERMS_AGREE_FLAG.toString(), 1).commit();
        prefs(PreferenceKey.PREF_DEMOGRAPHIC_NAME).edit().putInt(PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG.toString(), 1).commit();
        Activity screen = Host.launch();
        assertTrue(screen instanceof ScannerActivity);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tutorialPagesLeadToDisclosureThenTerms() {
        ViewPagerActivity pager = setup(ViewPagerActivity.class);
        ImageView next = null, back = null, finish = null;
        // Both pages' fragments are attached together, so page B's buttons can be found while page
        // 0 is showing.
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof TutorialPageAFragment) next = f.requireView().findViewById(R.id.nextButton);
            if (f instanceof TutorialPageBFragment) {
                back = f.requireView().findViewById(R.id.backButton);
                finish = f.requireView().findViewById(R.id.finishButton);
            }
        }
        assertEquals(0, pager.getViewPager().getCurrentItem());
        next.performClick();
        assertEquals(1, pager.getViewPager().getCurrentItem());
        back.performClick();
        assertEquals(0, pager.getViewPager().getCurrentItem());
        // The finish button is clicked while page 0 is current, and it still ends the pager.
        finish.performClick();
        assertTrue(pager.isFinishing());

        Activity notice = Host.startNext(pager);
        assertTrue(notice instanceof UtilInformationActivity);
        // The notice's web view loads the disclosure address from TermsUrls.
        assertEquals(TermsUrls.INSTANCE.getDisclosureUrl(),
                shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl());
        notice.findViewById(R.id.nextButton).performClick();
        assertTrue(notice.isFinishing());
        assertEquals(TermsActivity.class.getName(), nextScreen(notice));
    }

    @Test
    public void termsWithoutAgreeingShowPopupThatCloses() {
        TermsActivity terms = setup(TermsActivity.class);
        assertEquals(terms.getString(R.string.term_path),
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // Next without agreeing keeps the terms open and starts the popup instead.
        terms.findViewById(R.id.nextButton).performClick();
        assertFalse(terms.isFinishing());
        Activity popup = Host.startNext(terms);
        assertTrue(popup instanceof PopupActivity);
        assertEquals(terms.getString(R.string.warning_agree_terms),
                ((TextView) popup.findViewById(R.id.messageLabel)).getText().toString());
        popup.findViewById(R.id.closeButton).performClick();
        assertTrue(popup.isFinishing());
        // Closing the popup leaves the agree flag at its default of 0.
        assertEquals(0, prefs(PreferenceKey.PREF_TERMS_NAME).getInt(PreferenceKey.PREF_TERMS_AGREE_FLAG.toString(), 0));
    }

    @Test
    public void agreedTermsAreStoredAndOpenDemography() {
        TermsActivity terms = setup(TermsActivity.class);
        ImageView box = terms.findViewById(R.id.agreeCheckBox);
        // Each click toggles the box. After three clicks it is on, and Next then stores the flag
        // and opens demography.
        box.performClick();
        assertEquals(R.drawable.checkbox_on, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals(R.drawable.checkbox_off, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        terms.findViewById(R.id.nextButton).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(DemographyActivity.class.getName(), nextScreen(terms));
        assertEquals(1, prefs(PreferenceKey.PREF_TERMS_NAME).getInt(PreferenceKey.PREF_TERMS_AGREE_FLAG.toString(), 0));
    }

    @Test
    public void demographyEnablesNextOnlyWhenCompleteAndStoresAnswers() {
        DemographyActivity form = setup(DemographyActivity.class);
        Button next = form.findViewById(R.id.nextButton);
        Spinner spinner = form.findViewById(R.id.ageSpinner);
        // The last spinner entry is the placeholder that stands for no age chosen.
        int placeholder = spinner.getCount() - 1;
        // Position year - 1920 implies one entry per year starting at 1920, so an age of 35 gives
        // the year at index (current year - 35) - 1920.
        int year = DateUtils.INSTANCE.getCurrentYear() - 35;
        // A disabled Next is drawn at alpha 0.3, and an enabled one at 1.
        assertEquals(0.3f, next.getAlpha(), 0.001f);
        assertFalse(next.isEnabled());
        spinner.setSelection(year - 1920);
        Host.idle(100);
        // An age alone is not enough; a sex must also be chosen.
        assertFalse(next.isEnabled());
        form.findViewById(R.id.manButton).performClick();
        assertTrue(next.isEnabled());
        assertEquals(1f, next.getAlpha(), 0.001f);
        // Going back to the placeholder disables Next again, and clicking it then starts nothing.
        spinner.setSelection(placeholder);
        Host.idle(100);
        assertFalse(next.isEnabled());
        next.performClick();
        assertNull(nextScreen(form));

        spinner.setSelection(year - 1920);
        Host.idle(100);
        next.performClick();
        assertTrue(form.isFinishing());
        assertEquals(ScannerActivity.class.getName(), nextScreen(form));
        SharedPreferences stored = prefs(PreferenceKey.PREF_DEMOGRAPHIC_NAME);
        // The man button stores "1". The age is stored as the birth year in text. An age of 35
        // picks the male image for the 30s band.
        assertEquals("1", stored.getString(PreferenceKey.PREF_SEX_INFO.toString(), null));
        assertEquals(String.valueOf(year), stored.getString(PreferenceKey.PREF_AGE_INFO.toString(), null));
        assertEquals("img_oji_male_30s_xhdpi", stored.getString(PreferenceKey.PREF_DEMOGRAPHIC_IMAGE.toString(), null));
        assertEquals(1, stored.getInt(PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG.toString(), 0));
    }

    @Test
    public void scannerWithoutUsageAccessGoesThroughTheGate() {
        Host.setUsageAccess(false);
        ScannerActivity scanner = setup(ScannerActivity.class);
        // Without usage access the scanner finishes at once and opens the gate.
        assertTrue(scanner.isFinishing());
        Intent gateIntent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(UsageStatsActivity.class.getName(), gateIntent.getComponent().getClassName());

        // The gate is built with the very intent the scanner sent.
        ActivityController<UsageStatsActivity> gate = Robolectric.buildActivity(UsageStatsActivity.class, gateIntent).setup();
        gate.get().findViewById(R.id.settingsButton).performClick();
        // The settings button opens the system usage access settings and leaves the gate open.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(gate.get()).getNextStartedActivity().getAction());
        assertFalse(gate.get().isFinishing());
        Host.setUsageAccess(true);
        // After access is granted, the gate comes back through restart, start and resume, and it
        // then finishes and reopens the scanner.
        gate.pause().stop().restart().start().resume();
        assertTrue(gate.get().isFinishing());
        assertEquals(ScannerActivity.class.getName(), nextScreen(gate.get()));

        Host.setUsageAccess(false);
        UsageStatsActivity cancelled = setup(UsageStatsActivity.class);
        // Cancel closes the gate while access is still missing.
        cancelled.findViewById(R.id.cancelButton).performClick();
        assertTrue(cancelled.isFinishing());
    }
}
