/*
 * Drives the my-QR flow through the real screens. With first-run flags stored, the app launches
 * into the scanner, and its my-QR button opens the input screen. Creating a profile there opens a
 * screen that shows each field and a QR image. The image is read back with ZXing and compared
 * against the expected MECARD text. Reopening from the scanner and from the modify button then
 * checks that the stored profile is reused. The second test seeds only a phone number to show that
 * one field is enough to skip input.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.activity.MyQrActivity;
import jp.co.alvador.qr_ojisan_android.activity.MyQrInputActivity;
import jp.co.alvador.qr_ojisan_android.activity.ScannerActivity;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the rendered bitmap hold real pixels, which decode needs in order to
 * find the QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQrTest {
    private static final String NAME = "山田太郎";
    private static final String MAIL = "taro@example.com";
    private static final String TEL = "09012345678";

    @Test
    public void profileIsEnteredShownAsQrAndReopened() throws Exception {
        Activity scanner = launchScanner();
        // With no profile stored yet, the scanner's my-QR button leads to the input screen.
        Activity input = tapMyQr(scanner);
        assertTrue(input instanceof MyQrInputActivity);

        text(input, R.id.nameInput).setText(NAME);
        text(input, R.id.mailInput).setText(MAIL);
        text(input, R.id.telInput).setText(TEL);
        // Creating requests the my-QR screen, which startNext then builds from the recorded
        // intent.
        input.findViewById(R.id.createButton).performClick();
        Activity myQr = Host.startNext(input);
        assertTrue(myQr instanceof MyQrActivity);
        assertEquals(NAME, text(myQr, R.id.nameLabel).getText().toString());
        assertEquals(MAIL, text(myQr, R.id.mailLabel).getText().toString());
        assertEquals(TEL, text(myQr, R.id.telLabel).getText().toString());
        // Fields appear in the order N, EMAIL, TEL, each ended by a semicolon. The name is
        // followed by a comma before its semicolon, and the card closes with a doubled semicolon.
        assertEquals("MECARD:N:" + NAME + ",;EMAIL:" + MAIL + ";TEL:" + TEL + ";;",
                decode((ImageView) myQr.findViewById(R.id.qrCodeView)));

        // Once a profile is stored, the same button skips input and opens the QR screen directly.
        assertTrue(tapMyQr(scanner) instanceof MyQrActivity);

        // Modify reopens the input screen with its fields filled from the stored values.
        myQr.findViewById(R.id.modifyButton).performClick();
        Activity again = Host.startNext(myQr);
        assertEquals(NAME, text(again, R.id.nameInput).getText().toString());
        assertEquals(MAIL, text(again, R.id.mailInput).getText().toString());
        assertEquals(TEL, text(again, R.id.telInput).getText().toString());
    }

    @Test
    public void aPhoneAloneCountsAsAProfile() {
        // Only the phone key is written into the my-QR preferences file, with no name or mail.
        SharedPrefsHelper.putString(SharedPrefsHelper.getPrefs(Host.context(),
                PreferenceKey.PREF_MYQR_INPUT_NAME.toString()), PreferenceKey.PREF_TEL.toString(), TEL);
        assertTrue(tapMyQr(launchScanner()) instanceof MyQrActivity);
    }

    private static Activity launchScanner() {
        // These three flags mark tutorial, terms and demographic input as done, so that launch
        // ends at the scanner, as asserted below.
        putFlag(PreferenceKey.PREF_TUTORIAL_NAME, PreferenceKey.PREF_TUTORIAL_FLAG, FlagValue.TUTORIAL_IMP);
        putFlag(PreferenceKey.PREF_TERMS_NAME, PreferenceKey.PREF_TERMS_AGREE_FLAG, FlagValue.AGREE);
        putFlag(PreferenceKey.PREF_DEMOGRAPHIC_NAME, PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG, FlagValue.INPUT);
        // Voice media and usage access are put in place as a device would have them before the app
        // starts.
        Host.registerVoices();
        Host.setUsageAccess(true);
        Activity scanner = Host.launch();
        assertTrue(scanner instanceof ScannerActivity);
        return scanner;
    }

    private static void putFlag(PreferenceKey file, PreferenceKey key, FlagValue value) {
        // Each flag is stored as an int through the enum's own conversion, in the preferences file
        // named by the first key.
        SharedPrefsHelper.putInt(SharedPrefsHelper.getPrefs(Host.context(), file.toString()),
                key.toString(), value.toIntValue());
    }

    private static Activity tapMyQr(Activity scanner) {
        scanner.findViewById(R.id.myQRButton).performClick();
        return Host.startNext(scanner);
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static String decode(ImageView view) throws Exception {
        // The cast expects the QR view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills a w*h ARGB array row by row with stride w, the layout RGBLuminanceSource
        // reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white using local thresholds. The
        // TRY_HARDER hint asks the reader to search more thoroughly.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
