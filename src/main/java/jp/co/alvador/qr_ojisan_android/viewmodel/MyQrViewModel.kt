/*
 * Turns the user's saved name, email and phone number into a MECARD contact string. It then
 * renders that string as a QR bitmap in the app color, combines it with a scaled image and rounds
 * its corners. loadPrefs fills both the public fields and qrText, so it must run before
 * generateQrBitmap. Otherwise the encoder gets no contact data.
 */
package jp.co.alvador.qr_ojisan_android.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.action.AppConstants
import jp.co.alvador.qr_ojisan_android.util.ImageUtils
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper

class MyQrViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * These three fields are readable from outside but are written only by loadPrefs.
     */
    var name: String = ""
        private set
    var email: String = ""
        private set
    var tel: String = ""
        private set
    private var qrText: String = ""

    fun loadPrefs() {
        // All three values come from the same preferences file, named by the PREF_MYQR_INPUT_NAME
        // key.
        val prefs = SharedPrefsHelper.getPrefs(
            getApplication(),
            AppConstants.PreferenceKey.PREF_MYQR_INPUT_NAME.toString()
        )

        name = SharedPrefsHelper.getString(prefs, AppConstants.PreferenceKey.PREF_NAME.toString())
        email = SharedPrefsHelper.getString(prefs, AppConstants.PreferenceKey.PREF_MAIL.toString())
        tel = SharedPrefsHelper.getString(prefs, AppConstants.PreferenceKey.PREF_TEL.toString())

        // Builds a MECARD contact string; name, email and tel are inserted with MECARD's
        // separators (backslash, semicolon, comma and colon) escaped by a backslash.
        qrText = "MECARD:N:${escape(name)},;EMAIL:${escape(email)};TEL:${escape(tel)};;"
    }

    /**
     * The regex captures one separator and the replacement puts a backslash before it, so "a;b"
     * becomes "a\;b".
     */
    private fun escape(value: String) = value.replace(Regex("""([\\;,:])"""), """\\$1""")

    fun generateQrBitmap(): Bitmap? {
        val hints = HashMap<EncodeHintType, Any>()
        // Level H is the highest error correction, recovering about 30% of codewords, which leaves
        // room for the image drawn over the code.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.CHARACTER_SET] = "Shift-JIS"

        val resources = getApplication<Application>().resources
        // A requested size of 300 by 300 makes ZXing scale the modules to fill at least that many
        // pixels. The loops below therefore work in output pixels, not modules.
        val matrix = MultiFormatWriter().encode(
            String(
                qrText.toByteArray(charset("UTF-8")),
                charset("UTF-8")
            ), BarcodeFormat.QR_CODE, 300, 300, hints
        )

        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        // Pixels are stored row by row at y * width + x. In a 300-wide matrix, point (5, 2) lands
        // at index 605.
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix.get(x, y))
                    ResourcesCompat.getColor(resources, R.color.ojisan, null)
                else
                    Color.WHITE
            }
        }
        val qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        val ojiBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_insideqr_oji)
        val scaledOjiBitmap = ImageUtils.INSTANCE.scaleToWidth(ojiBitmap, 70)

        var resultBitmap = ImageUtils.INSTANCE.overlay(scaledOjiBitmap, qrBitmap)
        resultBitmap = ImageUtils.INSTANCE.roundCorners(resultBitmap, 50f)

        return resultBitmap
    }

    companion object
}
