/*
 * Base activity that loads a rounded font from assets on the first setContentView(layoutResId)
 * call and applies it to each TextView in the layout, recursing through nested view groups.
 * Subclasses get the font simply by calling that overload.
 */
package jp.co.alvador.qr_ojisan_android.activity

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class FontBaseActivity : AppCompatActivity() {
    private lateinit var typeface: Typeface

    private fun applyTypeface(rootView: ViewGroup) {
        val childCount = rootView.childCount
        for (i in 0 until childCount) {
            val childView = rootView.getChildAt(i)
            if (childView is TextView) {
                childView.typeface = typeface
            } else if (childView is ViewGroup) {
                applyTypeface(childView)
            }
        }
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        // The font is created once per activity instance and reused on later calls.
        if (!(::typeface.isInitialized)) {
            typeface = Typeface.createFromAsset(assets, "rounded-mplus-1c-sub.ttf")
        }
        applyTypeface(findViewById(android.R.id.content))
    }
}
