/*
 * Classifies scanned barcodes by value format and picks the button label for them. Only URL,
 * email, phone and plain-text formats count as actionable.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import jp.co.alvador.qr_ojisan_android.R;

public final class BarcodeActionHelper {
    public static final BarcodeActionHelper INSTANCE = new BarcodeActionHelper();

    private BarcodeActionHelper() {
    }

    /**
     * Any format outside these four, such as contact or Wi-Fi, returns false.
     */
    public final boolean isActionableType(int valueFormat) {
        return valueFormat == Barcode.URL || valueFormat == Barcode.EMAIL || valueFormat == Barcode.PHONE || valueFormat == Barcode.TEXT;
    }

    public final String getActionLabel(Context context, Barcode barcode) {
        // TEXT, which isActionableType accepts, gets the copy label; every other format gets
        // open.
        if (barcode.valueFormat == Barcode.TEXT) {
            return context.getString(R.string.label_copy);
        }
        return context.getString(R.string.label_open);
    }
}
