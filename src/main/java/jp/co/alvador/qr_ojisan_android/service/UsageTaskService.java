/*
 * createIntent puts the acted-on text in the start intent. onStartCommand takes the time right
 * away, before any waiting, so the entry is stamped with the moment of the action. A worker thread
 * finds the foreground app, then either fetches the page title or posts straight to the main
 * thread. save loads the whole list, adds the entry and writes the list back. It always runs on
 * the main thread, so two saves never interleave. Each start is stopped with its own startId, so
 * overlapping starts do not end one another early.
 */
package jp.co.alvador.qr_ojisan_android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.URLUtil;

import java.util.List;

import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.util.HistoryInfoHelper;
import jp.co.alvador.qr_ojisan_android.util.UsageStatsHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Records one history entry for a code that was acted on: the app that took the action, the time
 * and, for a URL, the page title. The work runs off the main thread, since finding the foreground
 * app can wait up to 3 s; the entry is saved on the main thread.
 */
public final class UsageTaskService extends Service {
    /**
     * The extra key shared by createIntent and onStartCommand.
     */
    private static final String EXTRA_TEXT = "text";

    public static Intent createIntent(Context context, String text) {
        return new Intent(context, UsageTaskService.class).putExtra(EXTRA_TEXT, text);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null when the system hands one over without an intent. A missing
        // intent and a missing extra are treated the same way.
        final String text = intent == null ? null : intent.getStringExtra(EXTRA_TEXT);
        if (text == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final long dateMillis = System.currentTimeMillis();
        // The application context is captured for use on the worker thread and in the later save.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String packageName = UsageStatsHelper.INSTANCE.getForegroundPackage(context);
                // Text that is not a URL, such as a phone number, skips the fetch and is saved
                // with an empty title.
                if (URLUtil.isValidUrl(text)) {
                    // The callback runs on the main thread, and only when the title was fetched.
                    HistoryInfoHelper.INSTANCE.fetchPageTitle(text, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String title) {
                            save(context, new QrHistoryModel(text, packageName, dateMillis, title), startId);
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    // Posting to the main looper makes this path save on the same thread as the
                    // title callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            save(context, new QrHistoryModel(text, packageName, dateMillis, ""), startId);
                        }
                    });
                }
            }
        }).start();
        // START_NOT_STICKY means the system does not restart this service if it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Adds one entry through a load, append and save sequence on IntentHelper's stored list, then
     * ends the start it belongs to.
     */
    private void save(Context context, QrHistoryModel entry, int startId) {
        List<QrHistoryModel> history = IntentHelper.INSTANCE.loadHistory(context);
        history.add(entry);
        IntentHelper.INSTANCE.saveHistory(context, history);
        // stopSelf with this startId stops the service only if no later start has arrived since.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only accepts starts and cannot be bound.
        return null;
    }
}
