/*
 * Turns a list of QrHistoryModel into a JSON string with Gson and back. Reading uses
 * HistoryTypeToken so Gson knows the element type.
 */
package jp.co.alvador.qr_ojisan_android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;

public final class HistoryJsonConverter {
    public static final HistoryJsonConverter INSTANCE = new HistoryJsonConverter();

    private HistoryJsonConverter() {
    }

    public final String toJson(List<QrHistoryModel> list) {
        return new Gson().toJson(list);
    }

    public final List<QrHistoryModel> fromJson(String json) {
        try {
            Type type = new HistoryTypeToken().getType();
            // Without the token's generic type, Gson could not tell which class the list elements
            // are, and would not build QrHistoryModel objects.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
}
