// Stand-in for Google Play services' vision BarcodeDetector: decodes QR codes in NV21 frames
// with ZXing and classifies the content with ZXing's ResultParser.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }

    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private final int formats;
    private final QRCodeReader reader = new QRCodeReader();

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    protected synchronized SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        SparseArray<Barcode> items = new SparseArray<>();
        // Only the QR_CODE bit counts here, and a Builder without setBarcodeFormats leaves formats
        // at 0 and finds nothing; in the library, 0 means all formats, and other symbologies are
        // decoded too.
        if ((formats & Barcode.QR_CODE) == 0) {
            return items;
        }
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return items;
        } finally {
            reader.reset();
        }
        // At most one code per frame, always at key 0, whereas the library can report several
        // codes in one frame.
        items.put(0, toBarcode(result));
        return items;
    }

    private static Barcode toBarcode(Result result) {
        ParsedResult parsed = ResultParser.parseResult(result);
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.rawValue = result.getText();
        // The kind of content comes from ZXing's ResultParser, so what counts as a URL, phone and
        // so on follows ZXing's rules and not the library's.
        barcode.displayValue = parsed.getDisplayResult();
        if (parsed instanceof URIParsedResult) {
            barcode.valueFormat = Barcode.URL;
        } else if (parsed instanceof EmailAddressParsedResult) {
            EmailAddressParsedResult e = (EmailAddressParsedResult) parsed;
            Barcode.Email email = new Barcode.Email();
            String[] tos = e.getTos();
            email.address = tos != null && tos.length > 0 ? tos[0] : "";
            email.subject = e.getSubject();
            email.body = e.getBody();
            barcode.email = email;
            barcode.valueFormat = Barcode.EMAIL;
        } else if (parsed instanceof TelParsedResult) {
            Barcode.Phone phone = new Barcode.Phone();
            phone.number = ((TelParsedResult) parsed).getNumber();
            barcode.phone = phone;
            barcode.valueFormat = Barcode.PHONE;
        } else if (parsed instanceof AddressBookParsedResult) {
            barcode.valueFormat = Barcode.CONTACT_INFO;
        } else if (parsed instanceof WifiParsedResult) {
            barcode.valueFormat = Barcode.WIFI;
        } else if (parsed instanceof GeoParsedResult) {
            barcode.valueFormat = Barcode.GEO;
        } else if (parsed instanceof CalendarParsedResult) {
            barcode.valueFormat = Barcode.CALENDAR_EVENT;
        } else if (parsed instanceof SMSParsedResult) {
            barcode.valueFormat = Barcode.SMS;
        } else if (parsed instanceof ISBNParsedResult) {
            barcode.valueFormat = Barcode.ISBN;
        } else if (parsed instanceof ProductParsedResult) {
            barcode.valueFormat = Barcode.PRODUCT;
        } else {
            barcode.valueFormat = Barcode.TEXT;
        }
        return barcode;
    }
}
