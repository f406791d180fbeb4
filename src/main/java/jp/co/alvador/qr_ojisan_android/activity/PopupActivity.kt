/*
 * Shows a popup without a title bar that displays the text from the launching intent's "message"
 * extra and closes when its close button is tapped. Like the other activities, its
 * setContentView(layoutResId) override loads the asset font once and sets it on every nested
 * TextView. onTouchEvent returns false for touches outside the window and consumes every other
 * touch.
 */
package jp.co.alvador.qr_ojisan_android.activity

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import jp.co.alvador.qr_ojisan_android.R

class PopupActivity : Activity() {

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

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because Android does not allow window features to be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.window_popup_info)

        // This is null when the extra is absent, and the label then shows empty text.
        val message:String? = intent.getStringExtra("message")
        findViewById<TextView>(R.id.messageLabel).text = message
        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        val action: Int = event.action
        return if (action == MotionEvent.ACTION_OUTSIDE) {
            // This inner return exits the method directly with false for outside touches.
            return false
        } else {
            true
        }
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        if (!(::typeface.isInitialized)) {
            typeface = Typeface.createFromAsset(assets, "rounded-mplus-1c-sub.ttf")
        }
        applyTypeface(findViewById(android.R.id.content))
    }

}
