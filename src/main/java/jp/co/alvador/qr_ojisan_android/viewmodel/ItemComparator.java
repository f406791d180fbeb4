/*
 * Sorts QrHistoryModel entries by dateMillis in descending order. The generic T is cast to
 * QrHistoryModel, so it only works on lists of that type.
 */
package jp.co.alvador.qr_ojisan_android.viewmodel;

import java.util.Comparator;

import jp.co.alvador.qr_ojisan_android.model.QrHistoryModel;

import kotlin.comparisons.ComparisonsKt;

// Orders history entries newest first
public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T left, T right) {
        // Arguments are swapped for descending order. With left=100 and right=200,
        // compareValues(200, 100) is positive, so left sorts after right.
        return ComparisonsKt.compareValues(((QrHistoryModel) right).getDateMillis(), ((QrHistoryModel) left).getDateMillis());
    }
}
