/*
 * Loads QR scan history from shared preferences, sorts it newest first and turns each entry into a
 * HistoryItem with an icon and label. historyEntries holds the stored models, and
 * removeHistoryItem writes it back through IntentHelper. items is the display list, filled only by
 * loadHistory. Icons come from known package drawables, app icons from HistoryInfoHelper or a
 * randomly chosen generic drawable.
 */
package jp.co.alvador.qr_ojisan_android.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import jp.co.alvador.qr_ojisan_android.HistoryItem;
import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey;
import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;
import jp.co.alvador.qr_ojisan_android.util.HistoryJsonConverter;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.util.HistoryInfoHelper;
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryViewModel extends AndroidViewModel {
    /**
     * Returned directly by getItems, and removeHistoryItem does not change it.
     */
    private final List<HistoryItem> items = new ArrayList();
    private List<QrHistoryModel> historyEntries = new ArrayList();

    public HistoryViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    /**
     * Tries a random generic icon first, then icon_other01. Throws NullPointerException if both
     * lookups return null, so a non-null Drawable is returned otherwise.
     */
    private final Drawable getDefaultIcon(Context context) {
        Drawable icon = ContextCompat.getDrawable(context, pickRandomIconId(context));
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, R.drawable.icon_other01);
            if (icon == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(icon, "ContextCompat.getDrawabl\u2026.drawable.icon_other01)!!");
        }
        return icon;
    }

    /**
     * Only com.android.vending and com.android.chrome have dedicated drawables.
     */
    private final Drawable getIconForPackage(Context context, String pkgName) {
        int defaultIcon;
        // Any other package gets a random generic icon. The result may be null.
        switch (pkgName) {
            case "com.android.vending":
                defaultIcon = R.drawable.icon_googleplay;
                break;
            case "com.android.chrome":
                defaultIcon = R.drawable.icon_chrome;
                break;
            default:
                defaultIcon = pickRandomIconId(context);
                break;
        }
        return ContextCompat.getDrawable(context, defaultIcon);
    }

    /**
     * Checks run in order: valid URL first, then dial, then mail, else other. The first match
     * decides the icon and the label. For a URL the stored title and text fill the first two text
     * fields; the other kinds pass the text plus a localized label. All kinds pass the text again
     * as the last field.
     */
    private final HistoryItem toListItem(Context context, QrHistoryModel item) {
        Drawable icon;
        HistoryItem listItem;
        if (URLUtil.isValidUrl(item.getText())) {
            Drawable iconForPackage = getIconForPackage(context, item.getPackageName());
            if (iconForPackage == null) {
                // A null icon from the package lookup falls back to a random generic one.
                iconForPackage = getDefaultIcon(context);
            }
            listItem = new HistoryItem(iconForPackage, item.getTitle(), item.getText(), item.getDateMillis(), item.getText());
        } else {
            String label;
            if (HistoryInfoHelper.INSTANCE.canDial(context, item.getPackageName())) {
                icon = HistoryInfoHelper.INSTANCE.getAppIcon(context, item.getPackageName());
                if (icon == null) {
                    icon = getDefaultIcon(context);
                }
                String text = item.getText();
                label = context.getString(R.string.label_phone);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.label_phone)");
                listItem = new HistoryItem(icon, text, label, item.getDateMillis(), item.getText());
            } else if (HistoryInfoHelper.INSTANCE.canSendMail(context, item.getPackageName())) {
                icon = HistoryInfoHelper.INSTANCE.getAppIcon(context, item.getPackageName());
                if (icon == null) {
                    icon = getDefaultIcon(context);
                }
                String text2 = item.getText();
                label = context.getString(R.string.label_email);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.label_email)");
                listItem = new HistoryItem(icon, text2, label, item.getDateMillis(), item.getText());
            } else {
                icon = getDefaultIcon(context);
                String text3 = item.getText();
                label = context.getString(R.string.label_other);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.label_other)");
                listItem = new HistoryItem(icon, text3, label, item.getDateMillis(), item.getText());
            }
        }
        return listItem;
    }

    // Picks one of the drawables icon_other01..icon_other03 at random
    private final int pickRandomIconId(Context context) {
        // nextInt(3) yields 0 to 2, so adding 1 gives suffix 1 to 3; a draw of 1 builds
        // icon_other02.
        int random = new Random().nextInt(3) + 1;
        Resources resources = context.getResources();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("icon_other0");
        stringBuilder.append(random);
        // Resolves the id by name at runtime, so the drawables must keep these exact names.
        return resources.getIdentifier(stringBuilder.toString(), "drawable", context.getPackageName());
    }

    /**
     * Removes every entry whose dateMillis equals the item's, so two entries with the same
     * timestamp go together. The whole filtered list is then saved.
     */
    public final void removeHistoryItem(HistoryItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Iterable<QrHistoryModel> entries = this.historyEntries;
        Collection remaining = new ArrayList();
        for (Object element : entries) {
            QrHistoryModel output = (QrHistoryModel) element;
            if (!(output.getDateMillis() == item.getDateMillis())) {
                remaining.add(element);
            }
        }
        // Replaces historyEntries with a new mutable list instead of editing it while iterating.
        this.historyEntries = CollectionsKt.toMutableList((Collection) (List) remaining);
        IntentHelper instance = IntentHelper.INSTANCE;
        Context context = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
        instance.saveHistory(context, this.historyEntries);
    }

    public final List<HistoryItem> getItems() {
        return this.items;
    }

    public final void loadHistory() {
        // Reads the history JSON string from the QR history preferences file.
        String prefJson = SharedPrefsHelper.getString(SharedPrefsHelper.getPrefs(getApplication(), PreferenceKey.PREF_QR_HISTORY_NAME.toString()), PreferenceKey.PREF_QR_CODE_HISTORY_LIST.toString());
        Intrinsics.checkExpressionValueIsNotNull(prefJson, "prefJson");
        // An empty string means no saved history, and items stays unchanged.
        if (prefJson.length() > 0) {
            this.historyEntries = HistoryJsonConverter.INSTANCE.fromJson(prefJson);
            List<QrHistoryModel> entries = this.historyEntries;
            // Sorted newest first with ItemComparator before items are built, so the display order
            // follows the dates.
            if (entries.size() > 1) {
                CollectionsKt.sortWith(entries, new ItemComparator());
            }
            for (QrHistoryModel history : this.historyEntries) {
                HistoryItem listItem = toListItem(getApplication(), history);
                if (listItem != null) {
                    this.items.add(listItem);
                }
            }
        }
    }
}
