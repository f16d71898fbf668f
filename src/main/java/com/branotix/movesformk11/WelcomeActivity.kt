/*
 * Runs a screen where the user must pick one console and one language before it closes. Each
 * option row's click listener highlights that row, repaints the other rows of its group to their
 * unselected look through setDefaultsExcept, and then stores the choice in the default shared
 * preferences. The two Boolean flags record which groups have been answered. After each save,
 * finishIfComplete checks both flags and, once both are true, sets
 * GlobalValues.welcomeSelectionDone and finishes. Back presses open an exit dialog instead of
 * closing the screen.
 */
package com.branotix.movesformk11

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.branotix.movesformk11.misc.ExitDialogFragment
import com.branotix.movesformk11.misc.GlobalValues

class WelcomeActivity : AppCompatActivity() {

    /**
     * Set when a console or language choice is saved and never cleared in this class. They live
     * only in memory, so a recreated activity starts both at false even though the preferences
     * still hold the earlier picks.
     */
    private var konsoleSelected: Boolean = false
    private var languageSelected: Boolean = false

    /**
     * When these rows are reset, psOption and englishOption get variation_1st_selection while the
     * other rows get variation_bar_cont.
     */
    private lateinit var psOption: LinearLayout
    private lateinit var xboxOption: LinearLayout
    private lateinit var ninOption: LinearLayout
    private lateinit var universalOption: LinearLayout

    private lateinit var englishOption: LinearLayout
    private lateinit var spanishOption: LinearLayout

    override fun onCreate (savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_screen)

        psOption = findViewById(R.id.welcome_ps)
        xboxOption = findViewById(R.id.welcome_xbox)
        ninOption = findViewById(R.id.welcome_nin)
        universalOption = findViewById(R.id.welcome_universal)

        englishOption = findViewById(R.id.welcome_english)
        spanishOption = findViewById(R.id.welcome_spanish)

        // Every listener runs in the same order: highlight this row and darken its label, reset
        // its siblings, then save. Saving last means finishIfComplete can close the activity only
        // after the visuals are updated.
        psOption.setOnClickListener {

            psOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.ps_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.playstation))
            this.setKonsoleSelection(getString(R.string.playstation))

        }

        xboxOption.setOnClickListener {

            xboxOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.xbox_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.xbox))
            this.setKonsoleSelection(getString(R.string.xbox))

        }

        ninOption.setOnClickListener {

            ninOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.nin_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.nin))
            this.setKonsoleSelection(getString(R.string.nin))

        }

        universalOption.setOnClickListener {

            universalOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.universal_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.universal))
            this.setKonsoleSelection(getString(R.string.universal))

        }

        englishOption.setOnClickListener {

            englishOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.english_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.english))
            this.setLanguageSelection(getString(R.string.english))

        }

        spanishOption.setOnClickListener {

            spanishOption.setBackgroundResource(R.mipmap.char_select_highlight)
            findViewById<TextView>(R.id.spanish_welcome_selection).setTextColor(Color.BLACK)
            this.setDefaultsExcept(getString(R.string.spanish))
            this.setLanguageSelection(getString(R.string.spanish))

        }

    }

    /**
     * Overwrites pref_key_konsole with the resource text, so tapping a second console replaces the
     * first. apply() writes to disk asynchronously but updates the in-memory preferences at once,
     * so reads in this process see the new choice even if the activity finishes right after.
     */
    private fun setKonsoleSelection (selection: String) {

        PreferenceManager.getDefaultSharedPreferences(this@WelcomeActivity)
            .edit().putString("pref_key_konsole", selection).apply()
        konsoleSelected = true
        this.finishIfComplete()

    }

    /**
     * Works like setKonsoleSelection for pref_key_language. For example, tapping English and then
     * Spanish stores Spanish, and languageSelected stays true.
     */
    private fun setLanguageSelection (selection: String) {

        PreferenceManager.getDefaultSharedPreferences(this@WelcomeActivity)
            .edit().putString("pref_key_language", selection).apply()
        languageSelected = true
        this.finishIfComplete()

    }
    /**
     * Matches on literal texts, so each string resource passed in must resolve to exactly one of
     * these literals. For example, if R.string.xbox resolves to anything other than "XBOX", no
     * branch runs and the previously highlighted console row keeps its highlight. The tapped row
     * itself is never repainted here, so the highlight its listener just set survives.
     */
    private fun setDefaultsExcept (selection: String) {

        when (selection) {

            "XBOX" -> {

                psOption.setBackgroundResource(R.mipmap.variation_1st_selection)
                findViewById<TextView>(R.id.ps_welcome_selection).setTextColor(Color.WHITE)
                ninOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.nin_welcome_selection).setTextColor(Color.WHITE)
                universalOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.universal_welcome_selection).setTextColor(Color.WHITE)

            }

            "Playstation" -> {

                xboxOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.xbox_welcome_selection).setTextColor(Color.WHITE)
                ninOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.nin_welcome_selection).setTextColor(Color.WHITE)
                universalOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.universal_welcome_selection).setTextColor(Color.WHITE)

            }

            "Nintendo Switch" -> {

                psOption.setBackgroundResource(R.mipmap.variation_1st_selection)
                findViewById<TextView>(R.id.ps_welcome_selection).setTextColor(Color.WHITE)
                xboxOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.xbox_welcome_selection).setTextColor(Color.WHITE)
                universalOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.universal_welcome_selection).setTextColor(Color.WHITE)

            }

            "Universal" -> {

                psOption.setBackgroundResource(R.mipmap.variation_1st_selection)
                findViewById<TextView>(R.id.ps_welcome_selection).setTextColor(Color.WHITE)
                xboxOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.xbox_welcome_selection).setTextColor(Color.WHITE)
                ninOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.nin_welcome_selection).setTextColor(Color.WHITE)

            }

            "English" -> {

                // The language group has only two rows, so each language branch resets just the
                // other one.
                spanishOption.setBackgroundResource(R.mipmap.variation_bar_cont)
                findViewById<TextView>(R.id.spanish_welcome_selection).setTextColor(Color.WHITE)

            }

            "Spanish" -> {

                englishOption.setBackgroundResource(R.mipmap.variation_1st_selection)
                findViewById<TextView>(R.id.english_welcome_selection).setTextColor(Color.WHITE)

            }

        }

    }

    /**
     * Called after every save. With only one group answered, such as a console picked but no
     * language yet, the condition is false and the screen stays open. The global flag is set
     * before finish() so that code reading GlobalValues after the activity ends sees the selection
     * as done.
     */
    private fun finishIfComplete () {

        if (konsoleSelected && languageSelected) {

            GlobalValues.welcomeSelectionDone = true
            finish() //Exit out of activity

        }

    }

    /**
     * super is not called, so Back never finishes the activity on its own. The dialog is added
     * under the fragment tag "exit".
     */
    override fun onBackPressed (){

        // Show exit dialog
        ExitDialogFragment().show(supportFragmentManager, "exit")

    }

}
