/*
 * Tests the scanner screen using simulated camera frames. Setup stores finished first-run flags
 * and a demographic profile, launches to the scanner and clears services started during launch. It
 * then calls the surface callback by hand so the camera source opens and starts previewing. scan()
 * encodes text as a QR code, paints it into an NV21 frame and feeds that frame to the camera's
 * preview callback. Tests then read the popup, the action button, the started intents and the
 * history service intent. Other tests cover blocking after back, voices versus the sound setting,
 * the menu overlay, camera release on pause and the rating prompt.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.activity.HistoryActivity;
import jp.co.alvador.qr_ojisan_android.activity.MyQrInputActivity;
import jp.co.alvador.qr_ojisan_android.activity.ScannerActivity;
import jp.co.alvador.qr_ojisan_android.activity.SettingsActivity;
import jp.co.alvador.qr_ojisan_android.service.UsageTaskService;
import jp.co.alvador.qr_ojisan_android.util.DateUtils;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Assigned again by startAtScanner before every test.
     */
    private ScannerActivity scanner;

    @Before
    public void startAtScanner() {
        SharedPrefsHelper.putInt(prefs(PreferenceKey.PREF_TUTORIAL_NAME), PreferenceKey.PREF_TUTORIAL_FLAG.toString(),
                FlagValue.TUTORIAL_IMP.toIntValue());
        SharedPrefsHelper.putInt(prefs(PreferenceKey.PREF_TERMS_NAME), PreferenceKey.PREF_TERMS_AGREE_FLAG.toString(),
                FlagValue.AGREE.toIntValue());
        SharedPreferences demo = prefs(PreferenceKey.PREF_DEMOGRAPHIC_NAME);
        // Sex 2 and a birth year 65 years back select the sixties female avatar that
        // characterShowsStoredAvatar checks.
        SharedPrefsHelper.putString(demo, PreferenceKey.PREF_SEX_INFO.toString(), "2");
        SharedPrefsHelper.putString(demo, PreferenceKey.PREF_AGE_INFO.toString(),
                String.valueOf(DateUtils.INSTANCE.getCurrentYear() - 65));
        SharedPrefsHelper.putInt(demo, PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG.toString(), FlagValue.INPUT.toIntValue());
        Host.registerVoices();
        Host.setUsageAccess(true);
        scanner = (ScannerActivity) Host.launch();
        // Clearing here means the next started service that assertHistorySaved reads is the first
        // one started after setup.
        shadowOf(scanner.getApplication()).clearStartedServices();
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        // The callback is read from the scanner's holderCallback field and confirmed as registered
        // on the surface before it is invoked.
        SurfaceHolder.Callback callback = ReflectionHelpers.getField(scanner, "holderCallback");
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(callback));
        // Robolectric's fake surface never signals creation by itself, so the event is delivered
        // by hand to open the camera.
        callback.surfaceCreated(surface.getHolder());
    }

    private static SharedPreferences prefs(PreferenceKey name) {
        return SharedPrefsHelper.getPrefs(Host.context(), name.toString());
    }

    private Camera camera() {
        // Reaches the camera through the scanner's cameraSource; the value is null after a pause
        // has released it.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraSource"), "camera");
    }

    private void scan(String text) throws Exception {
        // Encodes into a 400 by 400 pixel matrix, which is then placed inside a 640 by 480 frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of that size:
        // 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // A value of 128 in the chroma bytes means no colour.
        Arrays.fill(nv21, (byte) 128);
        // The luma plane, the first 640*480 bytes, starts out white.
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (qr.get(x, y)) {
                    // Dark modules are drawn black, shifted 120 columns and 40 rows. That centres
                    // the code: (640-400)/2 = 120 and (480-400)/2 = 40.
                    nv21[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        // Delivers the frame as though the camera had produced it, so the scanner processes it
        // like a real preview frame.
        shadowOf(camera()).invokePreviewCallback(nv21);
    }

    private View view(int id) {
        return scanner.findViewById(id);
    }

    private String message() {
        return ((TextView) view(R.id.messageLabel)).getText().toString();
    }

    private boolean popupShown() {
        return view(R.id.popupElement).getVisibility() == View.VISIBLE;
    }

    private Intent clickAction() {
        view(R.id.actionButton).performClick();
        // Returns null when the action starts no screen, as copying does.
        return shadowOf(scanner).getNextStartedActivity();
    }

    private void assertHistorySaved(String text) {
        // Reads the oldest service started since setup cleared the list.
        Intent service = shadowOf(scanner.getApplication()).getNextStartedService();
        assertEquals(UsageTaskService.class.getName(), service.getComponent().getClassName());
        // The service receives the scanned value under the text extra. For mail and phone codes,
        // this is the address or number without its scheme.
        assertEquals(text, service.getStringExtra("text"));
    }

    @Test
    public void urlOpensInBrowserAndIsSaved() throws Exception {
        scan("https://example.com/page");
        assertTrue(popupShown());
        // The popup shows the URL unchanged, and the button carries the open label.
        assertEquals("https://example.com/page", message());
        assertEquals(scanner.getString(R.string.label_open), ((Button) view(R.id.actionButton)).getText().toString());
        Intent open = clickAction();
        // The open action views the URL as its data.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/page", open.getDataString());
        assertHistorySaved("https://example.com/page");
    }

    @Test
    public void mailAndPhoneActions() throws Exception {
        // A mailto URI with subject and body query parameters.
        scan("mailto:a@b.example?subject=S&body=B");
        assertEquals("a@b.example", message());
        Intent mail = clickAction();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address, subject and body each become a separate SEND extra.
        assertArrayEquals(new String[] {"a@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("S", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("B", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertHistorySaved("a@b.example");

        // Back closes the popup; idling 600 ms gets past the block on new scans that
        // openPopupBlocksScansUntilHalfSecondAfterBack measures.
        scanner.onBackPressed();
        Host.idle(600);
        scan("tel:0312345678");
        // The label shows the number without the tel scheme, while the dial intent keeps it.
        assertEquals("0312345678", message());
        Intent dial = clickAction();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());
        assertHistorySaved("0312345678");
    }

    @Test
    public void textIsCopiedAndPopupCloses() throws Exception {
        scan("hello ojisan");
        assertTrue(popupShown());
        assertEquals("hello ojisan", message());
        assertEquals(scanner.getString(R.string.label_copy), ((Button) view(R.id.actionButton)).getText().toString());
        // Copying starts no screen: the text goes to the clipboard, a toast confirms it and the
        // popup closes.
        assertNull(clickAction());
        ClipboardManager clipboard = (ClipboardManager) scanner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello ojisan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(scanner.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());
        assertFalse(popupShown());
        assertHistorySaved("hello ojisan");
    }

    @Test
    public void otherKindShowsTextWithoutAction() throws Exception {
        scan("MECARD:N:Taro;TEL:123;;");
        assertTrue(popupShown());
        assertEquals("MECARD:N:Taro;TEL:123;;", message());
        // A MECARD payload is shown as text, with the action button INVISIBLE, which keeps its
        // layout space unlike GONE.
        assertEquals(View.INVISIBLE, view(R.id.actionButton).getVisibility());
    }

    @Test
    public void openPopupBlocksScansUntilHalfSecondAfterBack() throws Exception {
        scan("first");
        // While the first popup is open, a second code is ignored.
        scan("second");
        assertEquals("first", message());
        // Back only closes the popup; the screen itself stays open.
        scanner.onBackPressed();
        assertFalse(popupShown());
        assertFalse(scanner.isFinishing());
        // 400 ms after back is still blocked, so this scan is dropped. Another 200 ms brings the
        // total to 600 ms, and the next scan shows, so the block ends somewhere between 400 and
        // 600 ms.
        Host.idle(400);
        scan("second");
        assertFalse(popupShown());
        Host.idle(200);
        scan("second");
        assertTrue(popupShown());
        assertEquals("second", message());
    }

    private int playingVoices() {
        // Reads the view model's two voice wrappers reflectively through their player fields and
        // returns how many are playing: 0, 1 or 2.
        Object model = ReflectionHelpers.getField(scanner, "viewModel");
        int playing = 0;
        for (String name : new String[] {"firstVoice", "secondVoice"}) {
            MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(model, name), "player");
            playing += player.isPlaying() ? 1 : 0;
        }
        return playing;
    }

    private long scannedEvents() {
        // Analytics events are counted from log lines under the FirebaseAnalytics tag, so each
        // code_scanned event adds one.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event code_scanned")).count();
    }

    @Test
    public void voicePlaysOnlyWhenSoundsAreOn() throws Exception {
        // The sound switch lives in the default shared preferences under playSounds; commit writes
        // it synchronously, before the scan reads it.
        PreferenceManager.getDefaultSharedPreferences(scanner).edit().putBoolean("playSounds", false).commit();
        scan("quiet");
        assertTrue(popupShown());
        assertEquals(0, playingVoices());
        // A silent scan is still counted as an event.
        assertEquals(1, scannedEvents());

        scanner.onBackPressed();
        Host.idle(600);
        PreferenceManager.getDefaultSharedPreferences(scanner).edit().putBoolean("playSounds", true).commit();
        scan("loud");
        // Exactly one of the two voices plays for a scan when sound is on.
        assertEquals(1, playingVoices());
        assertEquals(2, scannedEvents());
    }

    @Test
    public void characterShowsStoredAvatar() {
        ImageView character = (ImageView) view(R.id.characterView);
        // getCreatedFromResId tells which mipmap the drawable was loaded from.
        assertEquals(R.mipmap.ic_sixties_female_round, shadowOf(character.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuOverlayFadesAndOpensScreens() {
        View overlay = view(R.id.informationOverlay);
        // Each toggle of the overlay is followed by a 300 ms idle, so its fade has finished before
        // visibility and alpha are checked.
        view(R.id.menuButton).performClick();
        Host.idle(300);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1f, overlay.getAlpha(), 0.01f);
        view(R.id.closeButton).performClick();
        Host.idle(300);
        assertEquals(View.GONE, overlay.getVisibility());

        view(R.id.menuButton).performClick();
        Host.idle(300);
        // Tapping the overlay itself also closes it.
        overlay.performClick();
        Host.idle(300);
        assertEquals(View.GONE, overlay.getVisibility());

        view(R.id.historyButton).performClick();
        // Started screens are checked by class name only and are never built here.
        assertEquals(HistoryActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        view(R.id.myQRButton).performClick();
        assertEquals(MyQrInputActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        view(R.id.menuButton).performClick();
        Host.idle(300);
        view(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        Host.idle(300);
        // After settings is opened, the overlay ends up hidden again.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void cameraRunsFromSurfaceUntilPauseAndAgainOnResume() {
        // The surfaceCreated call made during setup has already opened the camera and started the
        // preview.
        Camera camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing stops the preview, releases the camera and clears the field. Resuming opens a
        // new camera without any further surface callback.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanner);
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scanner);
        assertTrue(camera() != null && shadowOf(camera()).isPreviewing());
    }

    @Test
    public void ratingPromptShowsOnceLaunchesAndDaysAreMet() {
        assertNull(ShadowDialog.getLatestDialog());
        // Seeds the rating library's own preferences with four earlier launches and an install
        // date 3 days back: 3*24*60*60*1000 = 259200000 ms before now.
        Host.context().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000)
                .putInt("android_rate_launch_times", 4).commit();
        // Launching clears the rating singleton, so a fresh instance is built against these
        // values, and the dialog must be showing afterwards.
        Host.launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
