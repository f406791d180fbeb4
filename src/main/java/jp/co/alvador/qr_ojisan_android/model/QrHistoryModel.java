/*
 * Plain value type for one scan-history entry, holding the decoded text, a package name, a time in
 * epoch milliseconds and a title. It is Serializable, and Gson reads and writes it as lists in
 * HistoryJsonConverter. Equality and hashing cover all four fields, so two entries match only when
 * text, package name, timestamp and title all agree.
 */
package jp.co.alvador.qr_ojisan_android.model;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QrHistoryModel implements Serializable {
    private long dateMillis;
    private String packageName;
    private String text;
    private String title;

    public QrHistoryModel() {
        // The mask 15 sets all four default bits, so this gives "", "", 0L, "" rather than nulls.
        this(null, null, 0L, null, 15, null);
    }

    public QrHistoryModel(String text, String packageName, long dateMillis, String title) {
        this.text = text;
        this.packageName = packageName;
        this.dateMillis = dateMillis;
        this.title = title;
    }

    /**
     * Each bit in defaults replaces one argument with its default: bit 1 for text, bit 2 for
     * packageName, bit 4 for dateMillis and bit 8 for title. For example, defaults = 5 keeps
     * packageName and title but sets text to "" and dateMillis to 0.
     */
    public /* synthetic */ QrHistoryModel(String text, String packageName, long dateMillis, String title, int defaults, DefaultConstructorMarker marker) {
        this((defaults & 1) != 0 ? "" : text, (defaults & 2) != 0 ? "" : packageName, (defaults & 4) != 0 ? 0L : dateMillis, (defaults & 8) != 0 ? "" : title);
    }

    public final String getText() {
        return this.text;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final long getDateMillis() {
        return this.dateMillis;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj instanceof QrHistoryModel) {
                QrHistoryModel qrHistoryModel = (QrHistoryModel) obj;
                // Intrinsics.areEqual treats two nulls as equal, so null fields compare without
                // throwing.
                if (!Intrinsics.areEqual(this.text, qrHistoryModel.text) || !Intrinsics.areEqual(this.packageName, qrHistoryModel.packageName)) {
                    return false;
                }
                if (this.dateMillis != qrHistoryModel.dateMillis) {
                    z = false;
                }
                if (z) {
                    if (!Intrinsics.areEqual(this.title, qrHistoryModel.title)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.text;
        int i = 0;
        // This is the standard 31-multiplier hash chain, in field order text, packageName,
        // dateMillis, title; a null field adds 0.
        int hashCode = ((str != null ? str.hashCode() : 0) * 31) + (this.packageName != null ? this.packageName.hashCode() : 0);
        long j = this.dateMillis;
        // This folds the 64-bit timestamp into an int the same way Long.hashCode does, by XOR of
        // its high and low halves.
        hashCode = (((hashCode * 31) + ((int) (j ^ (j >>> 32)))) * 31);
        String str2 = this.title;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "QrHistoryModel(text=" + this.text + ", packageName=" + this.packageName + ", dateMillis=" + this.dateMillis + ", title=" + this.title + ")";
    }
}
