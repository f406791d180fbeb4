/*
 * Robolectric tests that run recording and the history screen end to end. A local HttpServer
 * serves a page with a known title. The shadow usage stats make a chosen package the foreground
 * app. A fake dialer is registered with an icon and a resolve entry for ACTION_DIAL. Actions
 * through IntentHelper start UsageTaskService. runRecorder runs that service and waits for the
 * stored list to grow.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alvador.qr_ojisan_android.activity.HistoryActivity;
import jp.co.alvador.qr_ojisan_android.activity.ScannerActivity;
import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;
import jp.co.alvador.qr_ojisan_android.service.UsageTaskService;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String CHROME = "com.android.chrome";
    private static final String DIALER = "com.android.dialer";
    private static final String PHONE = "0312345678";
    private final Context app = Host.context();
    private final Drawable dialerIcon = new ColorDrawable(Color.GREEN);
    private Activity scanner;
    private HttpServer server;
    private String url;
    /**
     * Incremented on every foreground call, so each newly added package is the most recently used
     * one.
     */
    private long lastUsed;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same page, whose title is "Local page".
        server.createContext("/", exchange -> {
            byte[] body = "<html><head><title>Local page</title></head><body></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The declared length matches the body bytes, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The url is built from the port actually bound.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        Host.startProcess();
        Host.registerVoices();
        Host.setUsageAccess(true);
        scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        PackageManager pm = app.getPackageManager();
        // This exact drawable is registered so the phone row's icon can be checked with
        // assertSame.
        shadowOf(pm).setApplicationIcon(DIALER, dialerIcon);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = DIALER;
        dialer.activityInfo.name = DIALER + ".Dial";
        // canHandleIntent reads the package name from activityInfo.applicationInfo, so it is set
        // there as well as on activityInfo.
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = DIALER;
        // Registered for an untyped DIAL intent, the same form canDial queries.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
    }

    @After
    public void tearDown() {
        // Stops the server with no delay, so the next test binds a fresh port.
        server.stop(0);
    }

    /** Makes the package the most recently used app, as the system's usage stats would show. */
    private void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The timestamps cover all time, so any query window includes this entry. The increasing
        // lastTimeUsed ranks it newest.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(++lastUsed).build());
    }

    /** Runs the service the action started and returns the newest stored entry once it is saved. */
    private QrHistoryModel runRecorder() {
        // The count before the run, so the wait below can detect the one new entry.
        int before = IntentHelper.INSTANCE.loadHistory(app).size();
        Intent started = shadowOf(scanner).getNextStartedService();
        assertEquals(UsageTaskService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and startId 1. onStartCommand returns at once, and the work continues on its own
        // thread.
        Robolectric.buildService(UsageTaskService.class, started).create().startCommand(0, 1);
        // 10_000_000_000 ns is a 10 s deadline. Idling the main looper lets the posted save or
        // title callback run.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (IntentHelper.INSTANCE.loadHistory(app).size() == before && System.nanoTime() < deadline) {
            Host.idle(100);
        }
        List<QrHistoryModel> history = IntentHelper.INSTANCE.loadHistory(app);
        // Exactly one entry must have been added, no more.
        assertEquals(before + 1, history.size());
        // Index 0 is read as the newest entry.
        return history.get(0);
    }

    private QrHistoryModel recordUrl() {
        foreground(CHROME);
        IntentHelper.INSTANCE.openLink(scanner, url, true);
        return runRecorder();
    }

    private QrHistoryModel recordPhone() {
        foreground(DIALER);
        IntentHelper.INSTANCE.dialPhone(scanner, PHONE, true);
        return runRecorder();
    }

    private RecyclerView openHistory() {
        scanner.findViewById(R.id.historyButton).performClick();
        Activity history = Host.startNext(scanner);
        assertTrue(history instanceof HistoryActivity);
        RecyclerView list = history.findViewById(R.id.historyList);
        // Fixed sizes lay out the rows, so findViewHolderForAdapterPosition finds holders. The raw
        // numbers act as measure specs whose mode bits are zero, which is UNSPECIFIED.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws if the row at that position was not laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static ImageView icon(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iconView);
    }

    @Test
    public void openedUrlIsRecordedWithPageTitleAndBrowser() {
        QrHistoryModel entry = recordUrl();
        assertEquals(url, entry.getText());
        assertEquals("Local page", entry.getTitle());
        assertEquals(CHROME, entry.getPackageName());
    }

    @Test
    public void dialledNumberIsRecordedWithDialer() {
        QrHistoryModel entry = recordPhone();
        assertEquals(PHONE, entry.getText());
        assertEquals("", entry.getTitle());
        assertEquals(DIALER, entry.getPackageName());
    }

    @Test
    public void historyListsEntriesNewestFirstWithIconsAndLabels() {
        recordUrl();
        recordPhone();
        RecyclerView list = openHistory();
        // 3 counts the header plus the two recorded entries.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("History", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals(PHONE, text(list, 1, R.id.titleLabel));
        assertEquals("Phone", text(list, 1, R.id.descriptionLabel));
        // The phone row shows the dialer's icon from the package manager.
        assertSame(dialerIcon, icon(list, 1).getDrawable());
        assertEquals("Local page", text(list, 2, R.id.titleLabel));
        assertEquals(url, text(list, 2, R.id.descriptionLabel));
        // The URL row shows the bundled chrome drawable, not a favicon.
        assertEquals(R.drawable.icon_chrome, shadowOf(icon(list, 2).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnRowOpensItAgainWithoutRecording() {
        // The entry is saved directly, so no service run is involved.
        IntentHelper.INSTANCE.saveHistory(app, new ArrayList<>(Arrays.asList(
                new QrHistoryModel(url, CHROME, 1000L, "Local page"))));
        RecyclerView list = openHistory();
        // Position 1 is the first entry, because position 0 is the header.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // Opening an entry from history starts no recording service.
        assertNull(shadowOf(scanner).getNextStartedService());
    }

    @Test
    public void swipeRemovesRowAndStoredEntry() {
        IntentHelper.INSTANCE.saveHistory(app, new ArrayList<>(Arrays.asList(
                new QrHistoryModel(url, CHROME, 2000L, "Local page"),
                new QrHistoryModel(PHONE, DIALER, 1000L, ""))));
        RecyclerView list = openHistory();
        // ItemTouchHelper attaches as an item decoration, the only one, so it sits at index 0. Its
        // callback is read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // The header reports no movement flags, so it cannot be swiped.
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotEquals(0, callback.getMovementFlags(list, row));
        // Calling onSwiped directly has the same effect as a finished left swipe. Row 1 holds the
        // url entry, the newer one at 2000 against 1000.
        callback.onSwiped(row, ItemTouchHelper.LEFT);
        // 2 counts the header plus the remaining phone entry.
        assertEquals(2, list.getAdapter().getItemCount());
        List<QrHistoryModel> stored = IntentHelper.INSTANCE.loadHistory(app);
        assertEquals(1, stored.size());
        assertEquals(PHONE, stored.get(0).getText());
    }

    @Test
    public void emptyHistoryShowsHeaderAlone() {
        RecyclerView list = openHistory();
        // With nothing stored, only the header row is counted and laid out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
    }
}
