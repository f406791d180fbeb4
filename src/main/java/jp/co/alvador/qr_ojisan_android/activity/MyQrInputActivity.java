/*
 * Edits the profile held in the preferences file named by PREF_MYQR_INPUT_NAME. The three fields
 * are pre-filled from the stored values. The create button writes all three back, then replaces
 * this screen with MyQrActivity, which reads them again in its onCreate.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

/** 自身のQR 入力画面: name, mail and phone, stored for MyQrActivity. */
public final class MyQrInputActivity extends FontBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_input);
        // final because the click listener below captures it, along with the three inputs.
        final SharedPreferences prefs = SharedPrefsHelper.getPrefs(this, PreferenceKey.PREF_MYQR_INPUT_NAME.toString());
        final EditText nameInput = findViewById(R.id.nameInput);
        final EditText mailInput = findViewById(R.id.mailInput);
        final EditText telInput = findViewById(R.id.telInput);
        // Pre-filling means an edit starts from the current profile, so a field left untouched is
        // saved back unchanged.
        nameInput.setText(SharedPrefsHelper.getString(prefs, PreferenceKey.PREF_NAME.toString()));
        mailInput.setText(SharedPrefsHelper.getString(prefs, PreferenceKey.PREF_MAIL.toString()));
        telInput.setText(SharedPrefsHelper.getString(prefs, PreferenceKey.PREF_TEL.toString()));
        findViewById(R.id.createButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are written on every click, empty text included, so each one
                // overwrites the previous value.
                SharedPrefsHelper.putString(prefs, PreferenceKey.PREF_NAME.toString(), nameInput.getText().toString());
                SharedPrefsHelper.putString(prefs, PreferenceKey.PREF_MAIL.toString(), mailInput.getText().toString());
                SharedPrefsHelper.putString(prefs, PreferenceKey.PREF_TEL.toString(), telInput.getText().toString());
                // The new screen starts after the writes, so its loadPrefs sees the values just
                // entered.
                startActivity(new Intent(MyQrInputActivity.this, MyQrActivity.class));
                finish();
            }
        });
    }
}
