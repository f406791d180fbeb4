/*
 * Chooses a round avatar mipmap from demographic answers saved in the PREF_DEMOGRAPHIC_NAME
 * preferences file. getAvatarIcon reads a stored sex code and a stored birth year, turns the year
 * into an age-group index, and then picks a male or female icon for that group. Any other sex
 * code, including one that cannot be parsed, gives the unknown icon.
 */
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
        // Only the codes for MALE and FEMALE choose a gendered table; every other value falls to
        // ic_unknown_round.
        return sex == AppApeStats.UserSex.MALE.getCode() ? maleIconFor(ageGroup) : sex == AppApeStats.UserSex.FEMALE.getCode() ? femaleIconFor(ageGroup) : R.mipmap.ic_unknown_round;
    }

    private final int getSex(SharedPreferences sharedPreferences) {
        try {
            // A missing key comes back as "" from SharedPrefsHelper.getString, which parseInt
            // rejects, so it is treated the same as malformed text.
            String storedSex = SharedPrefsHelper.getString(sharedPreferences, AppConstants.PreferenceKey.PREF_SEX_INFO.toString());
            return Integer.parseInt(storedSex);
        } catch (NumberFormatException unused) {
            return AppApeStats.UserSex.UNKNOWN.getCode();
        }
    }

    /**
     * The stored value is a year; the group is years elapsed divided by yearsPerAgeGroup.
     */
    private final int getAgeGroup(SharedPreferences sharedPreferences) {
        try {
            String storedYear = SharedPrefsHelper.getString(sharedPreferences, AppConstants.PreferenceKey.PREF_AGE_INFO.toString());
            int birthYear = Integer.parseInt(storedYear);
            // Integer division truncates toward zero. For example, 34 years elapsed with
            // yearsPerAgeGroup y gives 34 / y rounded down. A birth year in the future gives a
            // zero or negative index.
            int ageGroup = (DateUtils.INSTANCE.getCurrentYear() - birthYear) / AppConstants.yearsPerAgeGroup;
            // Only the upper end is capped, at ageGroupFiftiesAndOver.
            if (ageGroup > AppConstants.ageGroupFiftiesAndOver) {
                ageGroup = AppConstants.ageGroupFiftiesAndOver;
            }
            return ageGroup;
        } catch (NumberFormatException unused) {
            // An unparseable or missing year is placed in the top group, not an unknown one.
            return AppConstants.ageGroupFiftiesAndOver;
        }
    }

    /**
     * This maps each age-group constant to a male mipmap; the under-ten and teen groups share one
     * icon.
     */
    private final int maleIconFor(int ageGroup) {
        if (ageGroup == AppConstants.ageGroupUnderTen || ageGroup == AppConstants.ageGroupTeens) {
            return R.mipmap.ic_twenties_male_round;
        }
        if (ageGroup == AppConstants.ageGroupTwenties) {
            return R.mipmap.ic_thirties_male_round;
        }
        if (ageGroup == AppConstants.ageGroupThirties) {
            return R.mipmap.ic_forties_male_round;
        }
        if (ageGroup == AppConstants.ageGroupForties) {
            return R.mipmap.ic_fifties_male_round;
        }
        if (ageGroup == AppConstants.ageGroupFiftiesAndOver) {
            return R.mipmap.ic_sixties_male_round;
        }
        // Any unmatched group falls through to the sixties icon, as ageGroupFiftiesAndOver does.
        return R.mipmap.ic_sixties_male_round;
    }

    /**
     * This matches maleIconFor branch for branch, using the female mipmaps, so any change to the
     * group mapping must be made in both methods.
     */
    private final int femaleIconFor(int ageGroup) {
        if (ageGroup == AppConstants.ageGroupUnderTen || ageGroup == AppConstants.ageGroupTeens) {
            return R.mipmap.ic_twenties_female_round;
        }
        if (ageGroup == AppConstants.ageGroupTwenties) {
            return R.mipmap.ic_thirties_female_round;
        }
        if (ageGroup == AppConstants.ageGroupThirties) {
            return R.mipmap.ic_forties_female_round;
        }
        if (ageGroup == AppConstants.ageGroupForties) {
            return R.mipmap.ic_fifties_female_round;
        }
        if (ageGroup == AppConstants.ageGroupFiftiesAndOver) {
            return R.mipmap.ic_sixties_female_round;
        }
        return R.mipmap.ic_sixties_female_round;
    }
}
