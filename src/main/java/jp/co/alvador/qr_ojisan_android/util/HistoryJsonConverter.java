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

    /**
     * Field names of QrHistoryModel become the JSON keys.
     */
    public final String toJson(List<QrHistoryModel> list) {
        String toJson = new Gson().toJson(list);
        return toJson;
    }

    /**
     * Only JsonParseException is caught; that case returns a new empty list.
     */
    public final List<QrHistoryModel> fromJson(String str) {
        try {
            Type type = new HistoryTypeToken().getType();
            Object fromJson = new Gson().fromJson(str, type);
            return (List) fromJson;
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
}
