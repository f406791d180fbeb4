/*
 * Holds one history entry as an immutable value: an icon Drawable, a title, a description, a
 * millisecond count and a raw string. The constructor rejects null for the four reference fields
 * through the Kotlin runtime's Intrinsics checks, and the fields are read only through getters.
 * equals, hashCode and toString each cover the same five fields, so two items built from equal
 * values compare equal and hash alike.
 */
package jp.co.alvador.qr_ojisan_android;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItem {
    private final Drawable icon;
    private final String title;
    private final String description;
    private final long dateMillis;
    private final String rawValue;

    public HistoryItem(Drawable icon, String title, String description, long dateMillis, String rawValue) {
        // Only the four reference fields are passed to Intrinsics.checkParameterIsNotNull, each with its own field name;
        // dateMillis is a primitive long and is not passed.
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(rawValue, "rawValue");
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.dateMillis = dateMillis;
        this.rawValue = rawValue;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public long getDateMillis() {
        return this.dateMillis;
    }

    public String getRawValue() {
        return this.rawValue;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof HistoryItem) {
            HistoryItem historyItem = (HistoryItem) other;
            // The icon is part of equality, compared through Intrinsics.areEqual like the three strings.
            // dateMillis is compared with ==.
            if (Intrinsics.areEqual(this.icon, historyItem.icon) && Intrinsics.areEqual(this.title, historyItem.title) && Intrinsics.areEqual(this.description, historyItem.description) && this.dateMillis == historyItem.dateMillis && Intrinsics.areEqual(this.rawValue, historyItem.rawValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order icon, title, description, dateMillis, rawValue,
        // multiplying the running result by 31 before each later field is added. The long is
        // reduced to an int by XOR of its high and low 32 bits, so a dateMillis of 4294967297
        // (2^32 + 1) contributes (int)(4294967297 ^ 1) = 0. Int overflow wraps silently.
        int result = ((((((31 * ((this.icon != null ? this.icon.hashCode() : 0) + 0)) + (this.title != null ? this.title.hashCode() : 0)) * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31) + ((int) (this.dateMillis ^ (this.dateMillis >>> 32)))) * 31;
        int rawValueHash = 0;
        if (this.rawValue != null) {
            rawValueHash = this.rawValue.hashCode();
        }
        return result + rawValueHash;
    }

    @Override
    public String toString() {
        return "HistoryItem(icon=" + this.icon + ", title=" + this.title + ", description=" + this.description + ", dateMillis=" + this.dateMillis + ", rawValue=" + this.rawValue + ")";
    }
}
