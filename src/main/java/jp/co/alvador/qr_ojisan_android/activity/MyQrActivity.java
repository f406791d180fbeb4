/*
 * Reads the stored profile through MyQrViewModel and shows the name, mail, phone and the generated
 * QR bitmap. loadPrefs runs first, before the getters and generateQrBitmap are called. The modify
 * button swaps this screen for the input screen. After saving, the input screen starts a new
 * instance of this one, so the views are always filled from freshly loaded values.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.viewmodel.MyQrViewModel;

/** 自身のQR 表示画面: the stored profile and its QR code with the avatar. */
public final class MyQrActivity extends FontBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        MyQrViewModel viewModel = ViewModelProviders.of(this).get(MyQrViewModel.class);
        viewModel.loadPrefs();
        ((TextView) findViewById(R.id.nameLabel)).setText(viewModel.getName());
        ((TextView) findViewById(R.id.mailLabel)).setText(viewModel.getEmail());
        ((TextView) findViewById(R.id.telLabel)).setText(viewModel.getTel());
        ((ImageView) findViewById(R.id.qrCodeView)).setImageBitmap(viewModel.generateQrBitmap());
        findViewById(R.id.modifyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input screen opens a fresh one of this screen when it is done.
                startActivity(new Intent(MyQrActivity.this, MyQrInputActivity.class));
                // Finishing keeps one copy of this screen on the back stack, because the input
                // screen starts another one when it saves.
                finish();
            }
        });
        findViewById(R.id.returnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without writing anything to storage.
                finish();
            }
        });
    }
}
