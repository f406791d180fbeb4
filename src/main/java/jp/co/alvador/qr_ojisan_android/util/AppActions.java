/*
 * Static helpers for app-level actions: opening the store page, writing a feedback email, sharing
 * a store link and reading the sound preference. Each method takes a Context and either starts an
 * activity or reads default shared preferences. The only state is the fixed support address.
 * SoundPlayer reads the sound flag here before each playback.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import jp.co.alvador.qr_ojisan_android.R;

import kotlin.jvm.internal.Intrinsics;

public final class AppActions {
    public static final AppActions INSTANCE = new AppActions();
    /**
     * Recipient placed directly after mailto: in sendFeedbackEmail and not encoded, so it must
     * already be a valid address.
     */
    private static String supportEmail = "support@app.example";

    private AppActions() {
    }

    public final void openStore(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Tries the market: scheme first. If no installed app handles it,
        // ActivityNotFoundException falls through to the web store page for the same package id.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("market://details?id=");
            stringBuilder.append(context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString())));
        } catch (ActivityNotFoundException e) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("https://play.google.com/store/apps/details?id=");
            stringBuilder2.append(context.getPackageName());
            Uri parse = Uri.parse(stringBuilder2.toString());
            context.startActivity(new Intent(Intent.ACTION_VIEW, parse));
        }
    }

    public final void sendFeedbackEmail(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('[');
        stringBuilder.append(context.getString(R.string.label_feedback));
        stringBuilder.append("] ");
        stringBuilder.append(context.getString(R.string.app_name));
        // Builds the subject as "[feedback label] app name" and percent-encodes it so spaces and
        // brackets survive inside the mailto query string.
        String subject = Uri.encode(stringBuilder.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("mailto:");
        stringBuilder2.append(supportEmail);
        stringBuilder2.append("?subject=");
        stringBuilder2.append(subject);
        String uriString = stringBuilder2.toString();
        // ACTION_SENDTO with mailto: data limits handlers to email apps. If none is installed, the
        // exception is only printed and the user sees nothing.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(uriString));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void shareApp(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.app_name));
        stringBuilder.append("\n");
        // Fixed link for this package id, with its referrer query already percent-encoded; it is
        // not built from getPackageName().
        stringBuilder.append(" https://play.google.com/store/apps/details?id=jp.co.alvador.qr_ojisan_android&referrer=utm_source%3Dqr_ojisan%26utm_medium%3Dshare");
        shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    public final boolean isSoundEnabled(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The default of true applies when playSounds was never stored, so sounds start enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("playSounds", true);
    }
}
