/*
 * Gates entry behind the terms of use. The agreement flag is read from a dedicated preferences
 * file, and only a stored DISAGREE value shows the terms page; any other value goes straight on to
 * DemographyActivity. On the terms page a tappable checkbox image toggles an in-memory agreement.
 * The next button either saves AGREE and moves on, or shows a warning popup when the box is
 * unchecked.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

public final class TermsActivity extends FontBaseActivity {
    /**
     * Kept only in memory. It is persisted as AGREE when Next is tapped while checked, and it
     * starts false whenever the activity is created.
     */
    private boolean agreed;
    private HashMap<Integer, View> viewCache;

    public final boolean isAgreed() {
        return this.agreed;
    }

    public final void setAgreed(boolean agree) {
        this.agreed = agree;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_terms);
        Context context = this;
        final SharedPreferences prefs = SharedPrefsHelper.getPrefs(context, AppConstants.PreferenceKey.PREF_TERMS_NAME.toString());
        int agreeFlag = SharedPrefsHelper.getInt(prefs, AppConstants.PreferenceKey.PREF_TERMS_AGREE_FLAG.toString());
        // The terms page is loaded from a string resource into the WebView.
        if (agreeFlag == AppConstants.FlagValue.DISAGREE.toIntValue()) {
            ((WebView) findCachedView(R.id.webView)).loadUrl(this.getString(R.string.term_path));
            ((ImageView) findCachedView(R.id.agreeCheckBox))
                    .setOnClickListener(new View.OnClickListener() {
                        // Each tap flips the flag and swaps the checkbox image to match.
                        public final void onClick(View it) {
                            if (isAgreed()) {
                                // unchecked box image
                                ((ImageView) findCachedView(R.id.agreeCheckBox)).setImageResource(R.drawable.checkbox_off);
                                setAgreed(false);
                            } else {
                                // checked box image
                                ((ImageView) findCachedView(R.id.agreeCheckBox)).setImageResource(R.drawable.checkbox_on);
                                setAgreed(true);
                            }
                        }
                    });
            ((Button) findCachedView(R.id.nextButton))
                    .setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            if (isAgreed()) {
                                AnalyticsLogger.INSTANCE.logTermsAgreed(TermsActivity.this);
                                Intent intent = new Intent(TermsActivity.this, DemographyActivity.class);
                                startActivity(intent);
                                // AGREE is stored after the next screen has been started. Once it
                                // is stored, later launches skip this page through the else branch
                                // below.
                                int flagValue = AppConstants.FlagValue.AGREE.toIntValue();
                                SharedPrefsHelper.putInt(prefs, AppConstants.PreferenceKey.PREF_TERMS_AGREE_FLAG.toString(), flagValue);
                                TermsActivity.this.finish();
                            } else {
                                // Unchecked: the activity stays open and PopupActivity shows the
                                // warning text passed under the "message" extra.
                                Intent intent = new Intent(TermsActivity.this, PopupActivity.class);
                                intent.putExtra("message",
                                        TermsActivity.this.getResources().getString(R.string.warning_agree_terms));
                                startActivity(intent);
                            }

                        }
                    });

        } else {
            // Agreement was already stored, so this screen finishes without showing anything.
            Intent intent = new Intent(context, DemographyActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public View findCachedView(int key) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(key);
        if (view == null) {
            view = this.findViewById(key);
            viewCache.put(key, view);
        }
        return view;
    }
}
