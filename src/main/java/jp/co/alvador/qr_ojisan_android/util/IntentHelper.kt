/*
 * These helpers turn scanned or stored strings into actions: opening a URL, dialing, composing
 * mail and copying to the clipboard. Each action can also pass the handled value to
 * UsageTaskService through startService. The history is stored as one JSON string in
 * SharedPreferences through SharedPrefsHelper and HistoryJsonConverter, and it is ordered newest
 * first both on load and on save. classify tests URL first, then phone, then email, so a string
 * that matches several patterns takes the first type that fits. The launch methods catch
 * ActivityNotFoundException and show the same cannot_open_webpage toast.
 */
package jp.co.alvador.qr_ojisan_android.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.webkit.URLUtil
import android.widget.Toast
import com.google.android.gms.vision.barcode.Barcode
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.action.AppConstants.LinkType
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey
import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel
import jp.co.alvador.qr_ojisan_android.service.UsageTaskService

/**
 * Holds no state; each call receives the Context it uses to start activities, services or read
 * preferences.
 */
object IntentHelper {

    /**
     * 「リンク」を開く
     */
    fun openLink(
        context: Context,
        link: String,
        isSaveHistory: Boolean = true
    ) {
        // startActivity runs before the history step inside the try. If no app handles ACTION_VIEW
        // for the parsed URI, the exception skips the history service and only the toast appears.
        try {
            // インテント生成
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // アクティビティ遷移
            context.startActivity(intent)
            // 閲覧履歴の保存
            if (isSaveHistory) context.startService(UsageTaskService.createIntent(context, link))
        } catch (ex: ActivityNotFoundException) {
            // ブラウザが見つからない場合はアラートを表示
            Toast.makeText(context, R.string.cannot_open_webpage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 「Eメール」を開く
     */
    fun sendEmail(
        context: Context,
        address: String,
        isSaveHistory: Boolean
    ) {
        // EXTRA_EMAIL expects a String array, hence arrayOf(address). Unlike the sibling methods,
        // isSaveHistory has no default here, so every caller must pass it.
        try {
            // インテント生成
            val intent = Intent(Intent.ACTION_SEND)
            // メールアドレスを設定
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            // メールの種類を設定
            intent.type = "message/rfc822"
            // アクティビティ遷移
            context.startActivity(intent)
            // 閲覧履歴の保存
            if (isSaveHistory) context.startService(UsageTaskService.createIntent(context, address))
        } catch (ex: ActivityNotFoundException) {
            // メーラーが見つからない場合はアラートを表示（機種によってメーラーの提供有無が異なるため）
            Toast.makeText(context, R.string.cannot_open_webpage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 「電話番号」を開く
     */
    fun dialPhone(
        context: Context,
        number: String,
        isSaveHistory: Boolean = true
    ) {
        // ACTION_DIAL only opens the dialer with the number filled in, for example "0312345678"
        // becomes "tel:0312345678". No call is placed, so no call permission is involved.
        try {
            // ダイヤル画面を開くインテント生成
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            // アクティビティ遷移
            context.startActivity(intent)
            // 閲覧履歴の保存
            if (isSaveHistory) context.startService(UsageTaskService.createIntent(context, number))
        } catch (ex: ActivityNotFoundException) {
            // 電話アプリが見つからない場合はアラートを表示（機種によって電話アプリの提供有無が異なるため）
            Toast.makeText(context, R.string.cannot_open_webpage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * clipboard に「コピー」する
     */
    fun copyToClipboard(context: Context, text: String, isSaveHistory: Boolean = true, isShowToast: Boolean = true) {
        // クリップボードに格納するためのラベル
        val label = "label"
        // クリップボードマネージャを取得
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // クリップボードにテキストを格納
        cm.setPrimaryClip(ClipData.newPlainText(label, text))
        // 閲覧履歴の保存
        if (isSaveHistory) context.startService(UsageTaskService.createIntent(context, text))
        // 「クリップボードにコピーしました」表示
        if (isShowToast) {
            // This runs after the clipboard write and the history step. Passing isShowToast false
            // makes the copy silent, and nothing here is wrapped in a try.
            Toast.makeText(
                context,
                R.string.toast_copy, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 読み取り結果の「Eメール」を開く
     */
    fun sendEmailFromResult(context: Context, data: Barcode.Email, isSaveHistory: Boolean = true) {
        // メールアドレスを取得
        val email = data.address // email address
        // Subject and body come from the decoded barcode and may be null. Each is added as an
        // extra only when present, so the mail app receives no empty fields.
        val subject = data.subject // email subject : Optional
        val text = data.body // email body: Optional

        // Only the address goes to the history service. The subject and body are not recorded.
        try {
            // インテント生成
            val intent = Intent(Intent.ACTION_SEND)
            // メールアドレスを設定
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            if (subject != null) {
                // メールのタイトルを設定
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (text != null) {
                // メールの本文(コメント)を設定
                intent.putExtra(Intent.EXTRA_TEXT, text)
            }
            // メールの種類を設定
            intent.type = "message/rfc822"
            // アクティビティ遷移
            context.startActivity(intent)
            // 閲覧履歴の保存
            if (isSaveHistory) context.startService(UsageTaskService.createIntent(context, email))
        } catch (ex: ActivityNotFoundException) {
            // メーラーが見つからない場合はアラートを表示（機種によってメーラーの提供有無が異なるため）
            Toast.makeText(context, R.string.cannot_open_webpage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * SharedPreferences からQRコードの「履歴」を取得する
     */
    fun loadHistory(
        context: Context
    ): MutableList<QrHistoryModel> {

        // SharedPreferences から historyJson を取得
        val historyJson = SharedPrefsHelper.getString(SharedPrefsHelper.getPrefs(context, PreferenceKey.PREF_QR_HISTORY_NAME.toString()),
            PreferenceKey.PREF_QR_CODE_HISTORY_LIST.toString())

        // An empty stored string means nothing was saved yet. A new empty mutable list is returned
        // without calling the converter.
        if (historyJson.isEmpty()) return mutableListOf()

        // The decoded list is sorted in place by dateMillis, largest first. For example, stamps
        // 100, 300, 200 become 300, 200, 100. Lists of size 0 or 1 skip sorting.
        return HistoryJsonConverter.INSTANCE.fromJson(historyJson).apply {
            // 閲覧履歴リストを[閲覧日時の降順]でソートする
            if (size > 1) sortWith(HistorySortComparatorA())
        }
    }

    /**
     * SharedPreferences に QRコードの「履歴」を保存する
     */
    fun saveHistory(context: Context, list: MutableList<QrHistoryModel>) {
        // 閲覧履歴リストを[閲覧日時の降順]でソートする
        if (list.size > 1) list.sortWith(HistorySortComparatorB())
        // 履歴のリスト文字列を保存
        SharedPrefsHelper.putString(SharedPrefsHelper.getPrefs(context, PreferenceKey.PREF_QR_HISTORY_NAME.toString()),
            PreferenceKey.PREF_QR_CODE_HISTORY_LIST.toString(), HistoryJsonConverter.INSTANCE.toJson(list))
    }

    /**
     * 「履歴」を閲覧日時の降順で並べる比較クラス
     */
    private class HistorySortComparatorA<T> : Comparator<T> {
        /**
         * The arguments are swapped in compareValues, which gives descending order. The casts mean
         * that only QrHistoryModel elements are accepted despite the generic T. Equal dateMillis
         * return 0, and sortWith is stable, so ties keep their stored order.
         */
        override fun compare(o1: T, o2: T): Int =
            compareValues((o2 as QrHistoryModel).dateMillis,
                (o1 as QrHistoryModel).dateMillis)
    }

    /**
     * 「履歴」を閲覧日時の降順で並べる比較クラス
     */
    private class HistorySortComparatorB<T> : Comparator<T> {
        /**
         * This gives the same descending order as HistorySortComparatorA. saveHistory applies it
         * to the caller's own list before serializing, so the list passed in comes back reordered.
         */
        override fun compare(o1: T, o2: T): Int =
            compareValues((o2 as QrHistoryModel).dateMillis,
                (o1 as QrHistoryModel).dateMillis)
    }

    /**
     * email「Eメール」かどうかの判定
     */
    private fun isValidEmail(data: String): Boolean =
        if (TextUtils.isEmpty(data)) false
        else Patterns.EMAIL_ADDRESS.matcher(data).matches()

    /**
     * 電話番号かどうかの判定
     */
    private fun isValidPhone(data: String): Boolean =
        Patterns.PHONE.matcher(data).matches()

    /**
     * QR文字列の種類の判定
     */
    fun classify(text: String): LinkType = when {
        // Url
        URLUtil.isValidUrl(text) -> LinkType.URL
        // 電話番号の判定
        isValidPhone(text) -> LinkType.PHONE_NUMBER
        // Email
        isValidEmail(text) -> LinkType.EMAIL
        // その他
        else -> LinkType.OTHER
    }
}
