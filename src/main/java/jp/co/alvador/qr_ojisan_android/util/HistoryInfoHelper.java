/*
 * A singleton reached through INSTANCE that answers what a history row needs. It can tell whether
 * a package can dial or send mail, get an app's icon, build a favicon address and fetch a page
 * title. The capability checks build an intent and compare the given package against every package
 * whose activities resolve it. fetchPageTitle hands its work to a TitleFetcher on a new thread.
 * The Intrinsics checks throw when a non-null argument is null.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Looks up what a history row shows: app abilities and icons, favicons and page titles. Each
 * capability check asks the package manager again on every call, so results follow app installs
 * and removals.
 */
public final class HistoryInfoHelper {
    public static final HistoryInfoHelper INSTANCE = new HistoryInfoHelper();

    private HistoryInfoHelper() {
    }

    /**
     * True only when pkgName is among the packages with an activity that resolves this action.
     * When mimeType is empty the intent carries no type, so untyped handlers match.
     */
    private final boolean canHandleIntent(Context context, String pkgName, String actionType, String mimeType) {
        // A list of package names, duplicates included; only membership matters for the result.
        List listAppDetails = new ArrayList();
        Intent intent = new Intent(actionType);
        if (mimeType.length() > 0) {
            intent.setType(mimeType);
        }
        // Flags 0 means no match filtering, so every resolving activity is listed.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            String packName = resolveInfo.activityInfo.applicationInfo.packageName;
            Intrinsics.checkExpressionValueIsNotNull(packName, "activityInfo.applicationInfo.packageName");
            listAppDetails.add(packName);
        }
        return listAppDetails.contains(pkgName);
    }

    /**
     * Returns null when java.net.URI cannot parse the url, and also when the parsed URI has no
     * host. getFaviconUrl turns null into "".
     */
    private final String extractHost(String url) {
        String str = null;
        try {
            return new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Returns null when the url has no "id" query parameter, and getFaviconUrl turns that into "".
     */
    private final String extractQueryId(String url) {
        return Uri.parse(url).getQueryParameter("id");
    }

    public final String getFaviconUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        String str;
        // Play Store links use the store's app icon, other URLs the site's favicon
        if (StringsKt.contains((CharSequence) url, (CharSequence) "https://play.google.com/store/apps/details?id", false)) {
            str = INSTANCE.extractQueryId(url);
            if (str == null) {
                return "";
            }
            // Builds the store icon address from the id alone. For example, ...details?id=a.b
            // gives the id "a.b".
            return "https://icons.example/i/gp/" + str + "/s";
        } else {
            str = INSTANCE.extractHost(url);
            if (str == null) {
                return "";
            }
            return "https://" + str + "/favicon.ico";
        }
    }

    /**
     * Starts a new thread and returns at once. The lock covers only starting the thread, not the
     * fetch. The callback runs later on the main thread, and never if the fetch fails.
     */
    public final synchronized void fetchPageTitle(String url, Function1<? super String, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The arguments are start=true, isDaemon=false, no class loader, no name and priority -1,
        // which leaves the default priority. The thread therefore starts at once and does not keep
        // the JVM from exiting only by being a daemon.
        ThreadsKt.thread(true, false, null, null, -1, new TitleFetcher(url, callback));
    }

    public final boolean canDial(Context context, String pkgName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(pkgName, "packageName");
        // The empty type keeps DIAL untyped, so it matches handlers declared without a MIME type.
        return canHandleIntent(context, pkgName, Intent.ACTION_DIAL, "");
    }

    public final boolean canSendMail(Context context, String pkgName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(pkgName, "packageName");
        // With the message/rfc822 type set, only apps that declare a SEND filter for that type can
        // match.
        return canHandleIntent(context, pkgName, Intent.ACTION_SEND, "message/rfc822");
    }

    /**
     * Returns null when no package with this name is installed.
     */
    public final Drawable getAppIcon(Context context, String packName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(packName, "packageName");
        try {
            // The icon comes from the package manager for the installed package, not from the
            // row's own data.
            return context.getPackageManager().getApplicationIcon(packName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
