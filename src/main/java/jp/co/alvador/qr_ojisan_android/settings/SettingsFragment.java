/*
 * Settings screen that loads its preference tree from R.xml.pref_settings in onCreate, not in
 * onCreatePreferences. It wires click handlers that open the terms pager, share the app, send a
 * feedback email or open the store. It also fills in the version name and a statistics ID from an
 * AboutViewModel. Each preference lookup is null-checked, so a key that is missing from the XML
 * only skips its own setup.
 */
package jp.co.alvador.qr_ojisan_android.settings;

import android.content.Intent;
import android.os.Bundle;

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

public final class SettingsFragment extends PreferenceFragmentCompat {
    private HashMap viewCache;
    /**
     * Set only in onCreate(), so it is null until that method has run.
     */
    public AboutViewModel viewModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_settings);
        // ViewModelProviders.of(this) ties the view model to this fragment, so it survives
        // configuration changes. It must be assigned before the version and stats lines below read
        // from it.
        this.viewModel = ViewModelProviders.of(this).get(AboutViewModel.class);
        Preference termsPreference = findPreference("terms");
        if (termsPreference != null) {
            termsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsFragment.this.getActivity(), TermsViewPagerActivity.class);
                    SettingsFragment.this.startActivity(intent);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
        Preference sharePreference = findPreference("share");
        if (sharePreference != null) {
            sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions.INSTANCE.shareApp(SettingsFragment.this.getActivity());
                    return true;
                }
            });
        }
        Preference feedbackPreference = findPreference("sendFeedback");
        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions.INSTANCE.sendFeedbackEmail(SettingsFragment.this.getActivity());
                    return true;
                }
            });
        }
        Preference reviewPreference = findPreference("writeReview");
        if (reviewPreference != null) {
            reviewPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AppActions.INSTANCE.openStore(SettingsFragment.this.getActivity());
                    return true;
                }
            });
        }
        Preference versionPreference = findPreference("versionName");
        if (versionPreference != null) {
            versionPreference.setSummary(this.viewModel.getVersionName());
        }
        Preference preference = findPreference("statsId");
        // The ID is read even when the preference is absent, because the click-listener condition
        // below also uses it.
        final String statsId = this.viewModel.getStatsId();
        if (preference != null) {
            // String.valueOf turns a null ID into the text "null", so the summary always gets a
            // string.
            preference.setSummary("ID: ".concat(String.valueOf(statsId)));
        }
        // The copy-to-clipboard handler is attached only when the ID is not equal to "" and the
        // preference exists. Otherwise the row just shows its summary.
        if (!Intrinsics.areEqual(statsId, "") && preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    IntentHelper.INSTANCE.copyToClipboard(SettingsFragment.this.getActivity(), statsId, false, true);
                    return true;
                }
            });
        }
    }

    /**
     * This clears the map only if it was ever created; a null cache is left alone.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
