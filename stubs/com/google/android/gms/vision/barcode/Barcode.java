// Stand-in for Google Play services' vision Barcode: one decoded code, with the same public
// field names and constant numbers that the app uses.
package com.google.android.gms.vision.barcode;

public class Barcode {

    // valueFormat values
    public static final int CONTACT_INFO = 1;
    public static final int EMAIL = 2;
    public static final int ISBN = 3;
    public static final int PHONE = 4;
    public static final int PRODUCT = 5;
    public static final int SMS = 6;
    public static final int TEXT = 7;
    public static final int URL = 8;
    public static final int WIFI = 9;
    public static final int GEO = 10;
    public static final int CALENDAR_EVENT = 11;

    // format values
    public static final int QR_CODE = 256;

    public int format;
    public int valueFormat;
    public String rawValue;
    /**
     * Only email and phone get a typed payload here, while the library also fills payloads such as
     * wifi, geo and contact info.
     */
    public String displayValue;
    /** Set when valueFormat is EMAIL, otherwise null. */
    public Email email;
    /** Set when valueFormat is PHONE, otherwise null. */
    public Phone phone;

    public static class Email {
        public String address;
        public String subject;
        public String body;
    }

    public static class Phone {
        public String number;
    }
}
