package jp.co.alvador.qr_ojisan_android.extension;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * テキスト情報を Bundle へ入れて Fragment の引数にする拡張関数
 *
 * @param text ：メッセージ
 */
public final class BundleExtensionsKt {

    /**
     * Replaces any existing arguments with a Bundle holding only "msg". Call it before the
     * fragment is added.
     */
    public static final void addMessageToBundle(Fragment fragment, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        fragment.setArguments(bundle);
    }

}
