/*
 * Holds app-wide values: age-group indices 0 through 5 with a ten-year span, alpha levels for
 * enabled and disabled buttons, and three enums. PreferenceKey and FlagValue wrap strings that
 * their toString() returns. UtilInformationActivity passes PreferenceKey strings as preference
 * file names and keys, and compares stored flags against FlagValue.toIntValue().
 * ButtonExtensionsKt reads the two alpha fields.
 */
package jp.co.alvador.qr_ojisan_android.action;

/**
 * アプリ定数定義
 *
 */
public class AppConstants {
    /**
     * Has no initializer, so Java gives it 0, which starts the index run 0 to 5 used by the groups
     * below.
     */
    public static int ageGroupUnderTen;

    public static int ageGroupTeens = 1;

    public static int ageGroupTwenties = 2;

    public static int ageGroupThirties = 3;

    public static int ageGroupForties = 4;

    public static int ageGroupFiftiesAndOver = 5;

    public static int yearsPerAgeGroup = 10;

    // ----------------------------------------------------------
    // 透過率

    // ボタン等の透過率 有効時
    public static float enabledAlpha = 1.0f;

    // ボタン等の透過率 無効時
    public static float disabledAlpha = 0.3f;

    /**
     * Has no initializer, so it holds 0.0f, which as a view alpha is fully transparent, unlike
     * enabledAlpha and disabledAlpha.
     */
    public static float defaultAlpha;

    //==========================================================
    /** 設定キー区分 */
    public enum PreferenceKey {
        // チュートリアルフラグキー
        PREF_TUTORIAL_FLAG("TutorailFlag"),

        // 利用規約同意フラグキー
        PREF_TERMS_AGREE_FLAG("TermsAgreeFlag"),

        // QRコード履歴リストキー
        PREF_QR_CODE_HISTORY_LIST("QrCodeHistoryList"),

        PREF_DEMOGRAPHIC_IMAGE("DemographicImage"),

        PREF_DEMOGRAPHIC_INPUT_FLAG("isInputDemographic"),

        // 性別情報
        PREF_SEX_INFO("sexInfo"),

        // 年齢情報
        PREF_AGE_INFO("ageInfo"),

        // おじさん画像ファイル名の接頭辞
        PREF_DEMOGRAPHIC_IMAGE_PREFIX("img_oji_"),

        // おじさん画像ファイル名の接尾辞
        PREF_DEMOGRAPHIC_IMAGE_POSTFIX("0s_xhdpi"),

        // 氏名
        PREF_NAME("name"),

        // 電話番号
        PREF_TEL("telephone"),

        // E-Mail アドレス
        PREF_MAIL("email"),

        // Pref - Name
        //==========================================================
        // QR 履歴ファイル名
        PREF_QR_HISTORY_NAME("qrOjisan_history"),

        // チュートリアルファイル名
        PREF_TUTORIAL_NAME("qrOjisan_tutorial"),

        // 利用規約ファイル名
        PREF_TERMS_NAME("qrOjisan_terms"),

        // 人口統計情報ファイル名
        PREF_DEMOGRAPHIC_NAME("demographic_info"),

        // 自身のQR の情報 ファイル名
        PREF_MYQR_INPUT_NAME("qrOjisan_myqr_info");

        //----------------------------------------------------------
        private final String value;
        //----------------------------------------------------------

        PreferenceKey(String value) {
            this.value = value;
        }

        /**
         * Returns the raw key string, not the constant name, so PREF_TERMS_NAME.toString() yields
         * qrOjisan_terms.
         */
        public String toString() {
            return this.value;
        }
    }

    //===========================================================
    /** フラグ値区分 */
    public enum FlagValue {
        // 設定で使用する確定値を定義

        // リンククリックフラグ :: TRUE
        CLICKED_LINK("1"),

        // リンククリックフラグ :: FALSE
        NON_CLICKED_LINK("0"),

        // 同意フラグ ON
        AGREE("1"),

        // 同意フラグ OFF
        DISAGREE("0"),

        // チュートリアル閲覧フラグ ON:: TRUE
        TUTORIAL_IMP("1"),

        // チュートリアル閲覧フラグ OFF:: FALSE
        TUTORIAL_NOT_IMP("0"),

        // 入力フラグ ON :: TRUE
        INPUT("1");
        //---------------------------------------------

        private final String value;

        // 定数のint化
        public int toIntValue() {
            // Every constant holds "0" or "1", so this parses to 0 or 1 without throwing;
            // constants that share a string, such as AGREE and CLICKED_LINK, give the same int and
            // can't be told apart this way.
            return Integer.parseInt(this.value);
        }

        public String toString(){
            return this.value;
        }

        //---------------------------------------------

        FlagValue(String v) {
            this.value = v;
        }

    }
    //===========================================================

    /**
     * リンクの種類区分
     */
    public static enum LinkType {
        URL,
        //==========================================================
        PHONE_NUMBER,
        //==========================================================
        EMAIL,

        OTHER
    }

}
