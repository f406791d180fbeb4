package jp.co.alvador.qr_ojisan_android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jsoup.Jsoup;

/**
 * Thread body for HistoryInfoHelper.fetchPageTitle. It keeps the url and the callback that receives
 * the title.
 */
final class TitleFetcher extends Lambda implements Function0 {
    final Function1 callback;
    final String url;

    TitleFetcher(String str, Function1 callback) {
        super(0);
        this.url = str;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        fetchTitle();
        return Unit.INSTANCE;
    }

    // Loads the page title and hands it to the callback on the main thread
    public final void fetchTitle() {
        try {
            Locale locale = Locale.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
            // Blocking network call, so it must stay off the main thread. Only the language code
            // of the default locale is sent, e.g. "ja", so the page can answer in that language.
            final String title = Jsoup.connect(this.url).header("Accept-Language", locale.getLanguage().toString()).get().title();
            // Posted to the main looper so the callback may touch views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Intrinsics.checkExpressionValueIsNotNull(title, "title");
                    TitleFetcher.this.callback.invoke(title);
                }
            });
        } catch (Exception e) {
            // Any network or parse failure is only logged, and the callback is then never called.
            e.printStackTrace();
        }
    }
}
