package jp.co.alvador.qr_ojisan_android.util;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TermsUrls {
    public static final TermsUrls INSTANCE = new TermsUrls();

    private TermsUrls() {
    }

    public final String getDisclosureUrl() {
        String url;
        Locale locale = Locale.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
        // Compares only the language code, so ja_JP and ja both get disclosure-ja.html. Every
        // other language, such as fr_FR, falls back to disclosure-en.html.
        if (Intrinsics.areEqual(locale.getLanguage(), "ja")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("file:///android_asset/");
            stringBuilder.append("terms");
            stringBuilder.append("/");
            stringBuilder.append("disclosure");
            stringBuilder.append("/");
            stringBuilder.append("disclosure-ja.html");
            url = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("file:///android_asset/");
            stringBuilder.append("terms");
            stringBuilder.append("/");
            stringBuilder.append("disclosure");
            stringBuilder.append("/");
            stringBuilder.append("disclosure-en.html");
            url = stringBuilder.toString();
        }
        return url;
    }
}
