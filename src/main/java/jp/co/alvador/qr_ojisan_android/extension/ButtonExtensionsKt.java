/*
 * Static helpers keep a button's alpha in step with its enabled state, using AppConstants: 1.0
 * when enabled, 0.3 when disabled.
 */
package jp.co.alvador.qr_ojisan_android.extension;

import android.widget.Button;

import jp.co.alvador.qr_ojisan_android.action.AppConstants;

public final class ButtonExtensionsKt {

    // enable 処理
    public static final void enable(Button button) {
        // 透過率をセット
        button.setAlpha(AppConstants.enabledAlpha);

        // 有効化
        button.setEnabled(true);
    }

    // Disable 処理
    public static final void disable(Button button) {
        // Dimming alone doesn't block taps; setEnabled(false) below does.
        button.setAlpha(AppConstants.disabledAlpha);
        button.setEnabled(false);
    }
}
