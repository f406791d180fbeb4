/*
 * Asks the user for usage-access permission and moves on to ScannerActivity once it is granted.
 * When permission is still missing, onCreate wires a settings button that opens the system
 * usage-access screen and a cancel button that finishes. onResume runs on first show and again
 * after the user returns from settings. There it rechecks the permission and, on API 21 and above,
 * logs the grant and forwards to the scanner. Font loading and application match the other
 * activities.
 */
package jp.co.alvador.qr_ojisan_android.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger
import jp.co.alvador.qr_ojisan_android.util.UsageStatsHelper

class UsageStatsActivity : AppCompatActivity() {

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

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_stats)

        // If permission is already granted, the buttons get no listeners, and onResume forwards
        // right after creation.
        if (UsageStatsHelper.hasUsageStatsPermission(this).not()) {
            findViewById<Button>(R.id.settingsButton).setOnClickListener {
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // Although this is started for result, the grant is detected by the check in
                // onResume, not by a result callback.
                startActivityForResult(intent, 0)
            }
            findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Below Lollipop this screen never forwards on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (UsageStatsHelper.hasUsageStatsPermission(this)) {
                // Logged each time a resume finds the permission granted, just before leaving the
                // screen.
                AnalyticsLogger.INSTANCE.logUsageStatsGranted(this)
                startActivity(Intent(this, ScannerActivity::class.java))
                finish()
            }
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
