/*
 * Collects the user's sex and birth year, saves them to a preferences file, and then opens
 * ScannerActivity. onCreate first reads a saved input flag, and if it matches, it skips the form
 * and goes straight to the scanner. Otherwise it builds a birth-year spinner whose last entry is a
 * placeholder label, and that entry starts selected. Sex taps and spinner selections both call
 * updateNextButton, which asks isFormValid whether to enable the next button. A valid tap on next
 * runs submitDemographic, which writes the image name, sex, birth year and input flag before
 * leaving.
 */
package jp.co.alvador.qr_ojisan_android.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.action.AppConstants
import jp.co.alvador.qr_ojisan_android.action.AppConstants.FlagValue
import jp.co.alvador.qr_ojisan_android.action.AppConstants.PreferenceKey
import jp.co.alvador.qr_ojisan_android.extension.ButtonExtensionsKt
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger
import jp.co.alvador.qr_ojisan_android.util.DateUtils
import jp.co.alvador.qr_ojisan_android.util.DebugLog
import jp.co.alvador.qr_ojisan_android.util.SharedPrefsHelper
import pe.appa.stats.AppApeStats

/**
 * 性別・年齢入力画面
 * 入力内容を保存した後、ScannerActivityに移動する。
 */
class DemographyActivity : FontBaseActivity() {

    /**
     * Lowercase token that becomes part of the stored image name; it starts as "other", matching
     * the UNKNOWN branch.
     */
    private var sexKey: String = "other"
    private var ageIndex: Int = 1
    /**
     * Stays empty until a sex button is tapped, and isFormValid reads empty as "no sex chosen
     * yet".
     */
    private var sexCode: String = ""

    /**
     * Holds the birth years from 1920 through last year as strings, then one placeholder label as
     * the final element; isFormValid depends on that last slot being the placeholder.
     */
    private val yearList = ArrayList<String>()

    /**
     * Records the chosen sex as a code and an image token, sets only the chosen button to its "on"
     * drawable, and then re-checks whether the form can be submitted.
     */
    private fun updateSexViews(sex: AppApeStats.UserSex) {

        sexCode = sex.code.toString()

        when (sex) {
            AppApeStats.UserSex.MALE -> {
                sexKey = "male" // Part of the image asset name
                this.findViewById<ImageView>(R.id.manButton).setImageResource(R.drawable.sex_male_on)
                this.findViewById<ImageView>(R.id.womanButton).setImageResource(R.drawable.sex_female_off)
                this.findViewById<ImageView>(R.id.otherButton).setImageResource(R.drawable.sex_unknown_off)
            }
            AppApeStats.UserSex.FEMALE -> {
                sexKey = "female" // Part of the image asset name
                this.findViewById<ImageView>(R.id.manButton).setImageResource(R.drawable.sex_male_off)
                this.findViewById<ImageView>(R.id.womanButton).setImageResource(R.drawable.sex_female_on)
                this.findViewById<ImageView>(R.id.otherButton).setImageResource(R.drawable.sex_unknown_off)
            }
            AppApeStats.UserSex.UNKNOWN -> {
                sexKey = "other" // Part of the image asset name
                this.findViewById<ImageView>(R.id.manButton).setImageResource(R.drawable.sex_male_off)
                this.findViewById<ImageView>(R.id.womanButton).setImageResource(R.drawable.sex_female_off)
                this.findViewById<ImageView>(R.id.otherButton).setImageResource(R.drawable.sex_unknown_on)
            }
        }

        // Must run after sexCode is set, because validity depends on it.
        updateNextButton()
    }

    private fun setupClickListeners() {
        // The image acts as a tap target that opens the spinner's dropdown.
        findViewById<ImageView>(R.id.ageSpinnerImage).setOnClickListener {
            findViewById<Spinner>(R.id.ageSpinner).performClick()
        }
        findViewById<ImageView>(R.id.manButton).setOnClickListener {
            updateSexViews(AppApeStats.UserSex.MALE)
        }
        findViewById<ImageView>(R.id.womanButton).setOnClickListener {
            updateSexViews(AppApeStats.UserSex.FEMALE)
        }
        findViewById<ImageView>(R.id.otherButton).setOnClickListener {
            updateSexViews(AppApeStats.UserSex.UNKNOWN)
        }
        findViewById<Button>(R.id.nextButton).setOnClickListener {
            // The button is already disabled while the form is invalid, but this check still
            // guards submission directly.
            if (isFormValid()) {
                submitDemographic()
            }
        }
    }

    /**
     * Derives an age band from the selected year and builds the image name. For UNKNOWN the name
     * ignores age and uses the fixed "other" variant. Otherwise it is prefix + sex token + "_" +
     * band + postfix, so male in band 3 gives prefix + "male_3" + postfix. It saves this name with
     * the sex code, birth year and input flag, then replaces itself with the scanner.
     */
    private fun submitDemographic() {
        val pref = SharedPrefsHelper.getPrefs(this, PreferenceKey.PREF_DEMOGRAPHIC_NAME.toString())

        val spinner = findViewById(R.id.ageSpinner) as Spinner
        val birthYearString = spinner.selectedItem.toString()
        // toInt would throw on the placeholder label, but isFormValid excludes that position
        // before this method is reached.
        val birthYear = birthYearString.toInt()

        val currentYear: Int = DateUtils.INSTANCE.getCurrentYear()
        // This is a plain difference of years, so it can be one higher than the true age before
        // this year's birthday.
        val ageInYears: Int = currentYear.minus(birthYear)
        // Integer division groups ages into bands of yearsPerAgeGroup years. For example, 35
        // years gives 35 / yearsPerAgeGroup, rounded down.
        ageIndex = (ageInYears / AppConstants.yearsPerAgeGroup)

        // Caps the band so older users share the last image index rather than running past
        // ageGroupFiftiesAndOver.
        if (ageIndex >= AppConstants.ageGroupFiftiesAndOver) {
            ageIndex = AppConstants.ageGroupFiftiesAndOver
        }

        // Save demographic image asset string
        SharedPrefsHelper.putString(pref,
                PreferenceKey.PREF_DEMOGRAPHIC_IMAGE.toString(),
                if (sexKey == "other")
                    PreferenceKey.PREF_DEMOGRAPHIC_IMAGE_PREFIX.toString() + "other_xhdpi"
                else
                    PreferenceKey.PREF_DEMOGRAPHIC_IMAGE_PREFIX.toString() + sexKey + "_${ageIndex}" + PreferenceKey.PREF_DEMOGRAPHIC_IMAGE_POSTFIX)

        // What is stored as the age is the selected birth-year string itself, not the computed
        // ageInYears.
        val age = spinner.selectedItem.toString()

        DebugLog.INSTANCE.log(this,"Register demographic data, sex: " + sexCode + " | age: " + age)

        SharedPrefsHelper.putString(pref, PreferenceKey.PREF_SEX_INFO.toString(), sexCode)
        SharedPrefsHelper.putString(pref, PreferenceKey.PREF_AGE_INFO.toString(), age)

        val flag = FlagValue.INPUT.toIntValue()
        // onCreate reads this same key, so once it is written, later launches skip the form.
        SharedPrefsHelper.putInt(pref, PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG.toString(), flag)

        AnalyticsLogger.INSTANCE.logDemographicsComplete(this)

        startActivity(Intent(this, ScannerActivity::class.java))
        // Finishing removes this screen, so Back from the scanner does not return to the form.
        finish()
    }

    /**
     * The form is valid only when a sex has been picked and the spinner is on a real year. With N
     * years the list has N+1 entries, so positions 0..N-1 pass and position N, the placeholder,
     * fails.
     */
    private fun isFormValid(): Boolean {
        if (sexCode == "") { return false }

        val spinner = findViewById(R.id.ageSpinner) as Spinner
        return spinner.selectedItemPosition < yearList.size - 1
    }

    private fun updateNextButton() {
        if (isFormValid())
            ButtonExtensionsKt.enable(findViewById<Button>(R.id.nextButton))
        else
            ButtonExtensionsKt.disable(findViewById<Button>(R.id.nextButton))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val flag = FlagValue.INPUT.toIntValue()
        val pref = SharedPrefsHelper.getPrefs(this, PreferenceKey.PREF_DEMOGRAPHIC_NAME.toString())

        // When the stored flag equals the INPUT value, the layout is never inflated and the user
        // goes straight to the scanner.
        if (SharedPrefsHelper.getInt(pref, PreferenceKey.PREF_DEMOGRAPHIC_INPUT_FLAG.toString()) == flag) {
            startActivity(Intent(this, ScannerActivity::class.java))
            finish()
        } else {
            // This goes through FontBaseActivity's override, which applies the asset font to the
            // inflated views.
            setContentView(R.layout.activity_demography)

            // Disable the next button by default
            ButtonExtensionsKt.disable(findViewById<Button>(R.id.nextButton))

            setupClickListeners()

            val currentYear: Int = DateUtils.INSTANCE.getCurrentYear()

            // The range stops at the year before the current one, so the current year is never
            // offered.
            for (year in 1920..currentYear - 1)
                yearList.add("" + year)

            // Appended last so it sits at index size - 1, the position isFormValid rejects.
            yearList.add(getString(R.string.label_add_birth_year))

            val adapter = object : ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, yearList) {


                // Centers the built-in text1 TextView that simple_spinner_dropdown_item provides,
                // for both the closed spinner and its dropdown rows.
                private fun centerText(view: View): View {
                    val text = view.findViewById(android.R.id.text1) as TextView
                    text.gravity = Gravity.CENTER
                    return view
                }

                override fun getDropDownView(position: Int,
                                             convertView: View?, parent: ViewGroup): View {
                    return centerText(super.getDropDownView(position, convertView, parent))
                }

                override fun getView(position: Int, convertView: View?,
                                     parent: ViewGroup): View {
                    return centerText(super.getView(position, convertView, parent))
                }
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.ageSpinner).adapter = adapter
            // Starts on the placeholder so next stays disabled until a year is chosen; the
            // listener is attached only after this.
            findViewById<Spinner>(R.id.ageSpinner).setSelection(yearList.size - 1, false)
            findViewById<Spinner>(R.id.ageSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Mirrors the chosen entry into the separate ageText label.
                    findViewById<TextView>(R.id.ageText).text =
                            findViewById<Spinner>(R.id.ageSpinner).selectedItem.toString()
                    // Re-checks validity, since a year choice can complete the form.
                    updateNextButton()
                }
            }
        }
    }

    companion object
}
