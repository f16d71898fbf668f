/*
 * Hosts one preference screen, built from R.xml.preferences, in the activity's content view. The
 * activity only installs the fragment. The fragment wires one preference, pref_buttons, to open
 * the button layout dialog under the tag button_layout.
 */
package com.branotix.movesformk11.misc

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.branotix.movesformk11.R

/**
 * Edits the default shared preferences the app reads: console, language, favorites first and
 * screen on, and opens the button layout dialog.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start: after a configuration change the fragment manager restores
        // the fragment itself, and replacing it again would discard that restored fragment and its
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            // SettingsTest finds the dialog by the tag button_layout, and returning true marks the
            // click as handled.
            findPreference<Preference>("pref_buttons")?.setOnPreferenceClickListener {
                ChangeButtonsDialogFragment().show(parentFragmentManager, "button_layout")
                true
            }
        }
    }
}
