/*
 * Captures the generic type ArrayList<QrHistoryModel> at runtime by subclassing Gson's TypeToken,
 * which erasure would otherwise lose.
 */
package jp.co.alvador.qr_ojisan_android.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;

public final class HistoryTypeToken extends TypeToken<ArrayList<QrHistoryModel>> {
    HistoryTypeToken() {
    }
}
