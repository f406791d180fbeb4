package jp.co.alvador.qr_ojisan_android.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.activity.TermsViewPagerActivity;
import jp.co.alvador.qr_ojisan_android.util.AppActions;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.viewmodel.AboutViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Settings screen that inflates pref_settings and attaches click actions to its preferences by
 * key.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    private HashMap viewCache;
    /**
     * Set only in onCreate(), so it is null until that method has run.
     */
    public AboutViewModel viewModel;

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
    }

    /**
     * A preference key missing from the XML is skipped, so only that preference loses its action.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_settings);
        ViewModel provided = ViewModelProviders.of(this).get(AboutViewModel.class);
        this.viewModel = (AboutViewModel) provided;
        Preference termsPreference = findPreference("terms");
        if (termsPreference != null) {
            // Each listener returns true so the click counts as handled.
            termsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    // getActivity() is passed on unchecked and is null once the fragment is
                    // detached.
                    Intent intent = new Intent(SettingsFragment.this.getActivity(), TermsViewPagerActivity.class);
                    SettingsFragment.this.startActivity(intent);
                    return true;
                }
            });
        }
        Preference sharePreference = findPreference("share");
        if (sharePreference != null) {
            sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions instance = AppActions.INSTANCE;
                    FragmentActivity activity = SettingsFragment.this.getActivity();
                    instance.shareApp(activity);
                    return true;
                }
            });
        }
        Preference feedbackPreference = findPreference("sendFeedback");
        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions instance = AppActions.INSTANCE;
                    FragmentActivity activity = SettingsFragment.this.getActivity();
                    instance.sendFeedbackEmail(activity);
                    return true;
                }
            });
        }
        Preference reviewPreference = findPreference("writeReview");
        if (reviewPreference != null) {
            reviewPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions instance = AppActions.INSTANCE;
                    FragmentActivity activity = SettingsFragment.this.getActivity();
                    instance.openStore(activity);
                    return true;
                }
            });
        }
        // Shows the view model's version name on this preference.
        Preference versionPreference = findPreference("versionName");
        if (versionPreference != null) {
            AboutViewModel settingsViewModel = this.viewModel;
            versionPreference.setSummary(settingsViewModel.getVersionName());
        }
        Preference preference = findPreference("statsId");
        AboutViewModel settingsViewModel2 = this.viewModel;
        // Final so the click listener below can capture it.
        final String statsId = settingsViewModel2.getStatsId();
        if (preference != null) {
            // String.valueOf turns a null id into the text "null" rather than throwing.
            preference.setSummary("ID: ".concat(String.valueOf(statsId)));
        }
        // Tap-to-copy is attached only when the id is non-empty and the preference exists.
        if (!Intrinsics.areEqual(statsId, "") && preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    IntentHelper instance = IntentHelper.INSTANCE;
                    FragmentActivity activity = SettingsFragment.this.getActivity();
                    instance.copyToClipboard(activity, statsId, false, true);
                    return true;
                }
            });
        }
    }

    /**
     * Tolerates a cache that was never created.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Calls super first, then clears the cache.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
