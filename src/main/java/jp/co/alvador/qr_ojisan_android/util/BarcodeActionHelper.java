package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import jp.co.alvador.qr_ojisan_android.R;

public final class BarcodeActionHelper {
    public static final BarcodeActionHelper INSTANCE = new BarcodeActionHelper();

    private BarcodeActionHelper() {
    }

    /**
     * Compares raw valueFormat codes.
     */
    public final boolean isActionableType(int i) {
        return i == 8 || i == 2 || i == 4 || i == 7;
    }

    public final String getActionLabel(Context context, Barcode barcode) {
        String string;
        // Format 7, which isActionableType accepts, gets the copy label; every other format gets
        // open.
        if (barcode.valueFormat == 7) {
            String string2 = context.getString(R.string.label_copy);
            return string2;
        }
        string = context.getString(R.string.label_open);
        return string;
    }
}
