/*
 * Open base activity that, on each resume on API 21 and above, checks usage-access permission
 * through UsageStatsHelper. If the permission is missing, it replaces itself with
 * UsageStatsActivity. It carries the same font handling as FontBaseActivity: the first
 * setContentView(layoutResId) loads the font, and each call sets it on all nested TextViews.
 */
package jp.co.alvador.qr_ojisan_android.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.alvador.qr_ojisan_android.util.UsageStatsHelper

open class UsageAccessGuardActivity : AppCompatActivity() {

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

    override fun onResume() {
        super.onResume()
        // Below Lollipop the check is skipped, so older devices are never redirected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (UsageStatsHelper.hasUsageStatsPermission(this).not()) {
                startActivity(Intent(this, UsageStatsActivity::class.java))
                // Finishing means the user does not come back to this screen from the permission
                // prompt.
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
