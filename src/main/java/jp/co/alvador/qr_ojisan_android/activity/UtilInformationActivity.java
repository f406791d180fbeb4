/*
 * Gates the path to the terms screen on the stored agreement flag. If the flag read from the terms
 * preferences differs from DISAGREE (0), it jumps to DemographyActivity. Otherwise it shows the
 * disclosure page in a WebView, and its next button opens TermsActivity. Both exits call finish,
 * so this activity is not left behind the next screen.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;
import jp.co.alvador.qr_ojisan_android.util.TermsUrls;

/** 約款共通画面 */
public final class UtilInformationActivity extends FontBaseActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int typeTerms = SharedPrefsHelper.getInt(SharedPrefsHelper.getPrefs(this, PreferenceKey.PREF_TERMS_NAME.toString()), PreferenceKey.PREF_TERMS_AGREE_FLAG.toString());

        // 利用規約同意済みの場合は次の画面へ
        if (typeTerms != FlagValue.DISAGREE.toIntValue()) {
            // Any stored value other than 0 counts as agreed, so a stored 1 skips straight ahead.
            Intent intent = new Intent(this, DemographyActivity.class);
            this.startActivity(intent);
            this.finish();
            // Returning keeps the layout and listener setup from running on an activity that is
            // already finishing.
            return;
        }

        setContentView(R.layout.activity_notice);
        ((WebView)this.findCachedView(R.id.webView)).loadUrl(TermsUrls.INSTANCE.getDisclosureUrl());
        ((Button)this.findCachedView(R.id.nextButton)).setOnClickListener(new UtilInfomationOnClickListener());
    }

    /**
     * Same lazy id-to-View cache as the pager activities: each found view is looked up once and
     * then served from the map.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private class UtilInfomationOnClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // 利用規約画面への遷移
            Intent intent = new Intent(UtilInformationActivity.this, TermsActivity.class);
            UtilInformationActivity.this.startActivity(intent);
            // 自身を終了
            UtilInformationActivity.this.finish();
        }
    }
}
