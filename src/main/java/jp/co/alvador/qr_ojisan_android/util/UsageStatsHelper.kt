/*
 * These helpers check whether the app may read usage statistics and find the package most recently
 * used in the last ten seconds. The system "android" package and this app are skipped by querying
 * again after a pause. Callers should check hasUsageStatsPermission first, because without access
 * the query yields no entries and getForegroundPackage returns an empty string.
 */
package jp.co.alvador.qr_ojisan_android.util

import android.Manifest
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.util.concurrent.TimeUnit

/**
 * UsageStats の権限確認とフォアグラウンドアプリの取得
 */
object UsageStatsHelper {

    /**
     * UsageStats の利用権限があるかどうかを判定
     */
    @TargetApi(21)
    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOp(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), context.packageName
        )

        // MODE_ALLOWED grants access directly. MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS
        // permission check, and any other mode, such as MODE_IGNORED, returns false.
        return (AppOpsManager.MODE_ALLOWED == mode) || run {
            // MODE_DEFAULT の場合は PACKAGE_USAGE_STATS 権限を直接確認する
            if (AppOpsManager.MODE_DEFAULT == mode) {
                context.checkPermission(Manifest.permission.PACKAGE_USAGE_STATS, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
            } else {
                false
            }
        }
    }

    /**
     * 最後にフォアグラウンドで使用されたパッケージ名を取得
     */
    fun getForegroundPackage(context: Context): String {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        var currentApp: String? = null
        // The range 0..5 is inclusive, so there are up to six queries. Each skipped result sleeps
        // 500 ms, which can block the calling thread for about three seconds.
        for (i in 0..5) {
            val time = System.currentTimeMillis()
            // The clock is re-read on each pass, so the ten-second window moves forward between
            // retries.
            val appList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, time - TimeUnit.SECONDS.toMillis(10), time)
            if (appList == null || appList.isEmpty()) {
                // An empty or null result returns at once, without retrying.
                return ""
            }
            // This picks the entry with the latest lastTimeUsed. The result is null only for an
            // empty list, and that case has already returned.
            val lastUsed = appList.maxByOrNull { it.lastTimeUsed }
            currentApp = lastUsed?.packageName
            // Android OS と自アプリは除く
            if (currentApp == "android" || currentApp == context.packageName) {
                Thread.sleep(500)
            } else {
                break
            }
        }
        // If all six tries still see "android" or this app, that last name is returned rather than
        // an empty string.
        return currentApp ?: ""
    }
}
