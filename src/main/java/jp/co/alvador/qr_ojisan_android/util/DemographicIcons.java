package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;
import pe.appa.stats.AppApeStats;

public final class DemographicIcons {
    public static final DemographicIcons INSTANCE = new DemographicIcons();

    private DemographicIcons() {
    }

    public final int getAvatarIcon(Context context) {
        SharedPreferences prefs = SharedPrefsHelper.getPrefs(context, AppConstants.PreferenceKey.PREF_DEMOGRAPHIC_NAME.toString());
        int sex = getSex(prefs);
        int ageGroup = getAgeGroup(prefs);
        // Any sex code other than MALE or FEMALE gets the unknown icon.
        return sex == AppApeStats.UserSex.MALE.getCode() ? maleIconFor(ageGroup) : sex == AppApeStats.UserSex.FEMALE.getCode() ? femaleIconFor(ageGroup) : R.mipmap.ic_unknown_round;
    }

    private final int getSex(SharedPreferences sharedPreferences) {
        try {
            // A missing or non-numeric value falls back to the UNKNOWN code.
            String string = SharedPrefsHelper.getString(sharedPreferences, AppConstants.PreferenceKey.PREF_SEX_INFO.toString());
            return Integer.parseInt(string);
        } catch (NumberFormatException unused) {
            return AppApeStats.UserSex.UNKNOWN.getCode();
        }
    }

    /**
     * The stored value is a year; the group is years elapsed divided by maxItems.
     */
    private final int getAgeGroup(SharedPreferences sharedPreferences) {
        try {
            String string = SharedPrefsHelper.getString(sharedPreferences, AppConstants.PreferenceKey.PREF_AGE_INFO.toString());
            int parseInt = Integer.parseInt(string);
            int ageGroup = (DateUtils.INSTANCE.getCurrentYear() - parseInt) / AppConstants.maxItems;
            // Only the upper end is capped, at stepCount.
            if (ageGroup > AppConstants.stepCount) {
                ageGroup = AppConstants.stepCount;
            }
            return ageGroup;
        } catch (NumberFormatException unused) {
            // A missing or non-numeric year maps to the capped group.
            return AppConstants.stepCount;
        }
    }

    private final int maleIconFor(int i) {
        // Two group values share the twenties icon.
        if (i == AppConstants.initialValue || i == AppConstants.tutorialPageCount) {
            return R.mipmap.ic_twenties_male_round;
        }
        if (i == AppConstants.termsPageCount) {
            return R.mipmap.ic_thirties_male_round;
        }
        if (i == AppConstants.maxStep) {
            return R.mipmap.ic_forties_male_round;
        }
        if (i == AppConstants.minStep) {
            return R.mipmap.ic_fifties_male_round;
        }
        if (i == AppConstants.stepCount) {
            return R.mipmap.ic_sixties_male_round;
        }
        // Any unmatched group falls through to the sixties icon, the same as stepCount.
        return R.mipmap.ic_sixties_male_round;
    }

    private final int femaleIconFor(int i) {
        if (i == AppConstants.initialValue || i == AppConstants.tutorialPageCount) {
            return R.mipmap.ic_twenties_female_round;
        }
        if (i == AppConstants.termsPageCount) {
            return R.mipmap.ic_thirties_female_round;
        }
        if (i == AppConstants.maxStep) {
            return R.mipmap.ic_forties_female_round;
        }
        if (i == AppConstants.minStep) {
            return R.mipmap.ic_fifties_female_round;
        }
        if (i == AppConstants.stepCount) {
            return R.mipmap.ic_sixties_female_round;
        }
        // Same fallback as maleIconFor, so both lists must be edited together.
        return R.mipmap.ic_sixties_female_round;
    }
}
