/*
 * Robolectric tests of the settings screen, opened from a screen's menu and read through its
 * preference fragment. One test changes console, language, screen-on and favorites-first while a
 * move list is open, then checks that the relaunched move list and a new main screen use all four.
 * The other drives the button layout dialog: its eight spinners are saved to buttonLayoutFile.dat
 * one position per line, read back on reopening, used by the move list, and reset by the default
 * button.
 */
package com.branotix.movesformk11

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.viewpager.widget.ViewPager
import com.branotix.movesformk11.misc.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = pastWelcome()

    /** The settings screen, opened from the menu of [screen]. */
    private fun settingsFrom(screen: AppCompatActivity): PreferenceFragmentCompat {
        // The click only records the started intent, so the settings activity is then built from
        // that intent, as the app asked for it.
        shadowOf(screen).clickMenuItem(R.id.menu_settings)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, nextStarted()).setup().get()
        // The activity holds a single fragment, the preference screen.
        return settings.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
    }

    @Test
    fun changedSettingsShowOnTheRelaunchedMoveList() {
        val controller = Robolectric.buildActivity(DisplayMoves::class.java, pickVariation("Kano", 0)).setup()
        controller.get().laidOut().page(1)
        val settings = settingsFrom(controller.get())
        settings.findPreference<ListPreference>("pref_key_konsole")!!.value = "XBOX"
        settings.findPreference<ListPreference>("pref_key_language")!!.value = "Spanish"
        settings.findPreference<TwoStatePreference>("pref_screen")!!.isChecked = false
        settings.findPreference<TwoStatePreference>("pref_favorites")!!.isChecked = true

        // Restarting the move list makes it start a new one, and the next started intent is that
        // relaunch, opened fresh under the new settings.
        controller.pause().stop().restart()
        val moves = openMoves(nextStarted()!!)
        // The relaunch keeps page 1, the page shown before settings were opened.
        assertEquals(1, moves.findViewById<ViewPager>(R.id.character_viewpager).currentItem)
        val basic = moves.page(0)
        assertEquals(R.mipmap.xboxone_x, iconOf(basic.row("Front Punch"), R.id.icon10))
        assertEquals("Golpe demoledor al castigar un salto", basic.row("Uppercut").findViewById<TextView>(R.id.desc1).text.toString())
        // With pref_screen off, the keep-screen-on flag is clear.
        assertEquals(0, moves.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertEquals(1, launchMain().get().findViewById<ViewPager>(R.id.char_list_viewpager).currentItem)
    }

    @Test
    fun theButtonLayoutDialogSavesReadsBackAndDefaults() {
        val settings = settingsFrom(launchMain().get())
        val spinners = listOf(R.id.spinner_fp, R.id.spinner_bp, R.id.spinner_fk, R.id.spinner_bk,
                R.id.spinner_th, R.id.spinner_in, R.id.spinner_fs, R.id.spinner_bl)
        // Idling lets the dialog fragment's show transaction run, so the fragment can be found by
        // its tag.
        fun open(): Dialog {
            settings.findPreference<Preference>("pref_buttons")!!.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = (settings.parentFragmentManager.findFragmentByTag("button_layout") as DialogFragment).dialog!!
            layOut(dialog.window!!.decorView)
            return dialog
        }
        fun Dialog.positions() = spinners.map { findViewById<Spinner>(it).selectedItemPosition }

        val dialog = open()
        // With no saved file, spinner n shows entry n.
        assertEquals((0..7).toList(), dialog.positions())
        dialog.findViewById<Spinner>(R.id.spinner_fp).setSelection(1)
        dialog.findViewById<Spinner>(R.id.spinner_bp).setSelection(0)
        dialog.findViewById<View>(R.id.save_button).performClick()
        ShadowLooper.idleMainLooper()
        // Swapping the first two slots writes 1 and 0 on the first two lines and leaves the rest
        // in order.
        assertEquals(listOf("1", "0", "2", "3", "4", "5", "6", "7"), File(app().filesDir, "buttonLayoutFile.dat").readLines())

        val again = open()
        assertEquals(listOf(1, 0, 2, 3, 4, 5, 6, 7), again.positions())
        // Front punch now shows ps4_t, the image of entry 1, both in the spinner and on the move
        // list.
        assertEquals(R.mipmap.ps4_t, iconOf(again.findViewById<Spinner>(R.id.spinner_fp).selectedView, 0))
        assertEquals(R.mipmap.ps4_t, iconOf(openMoves("Kano", 0).page(0).row("Front Punch"), R.id.icon10))
        again.findViewById<View>(R.id.default_button).performClick()
        assertEquals((0..7).toList(), again.positions())
    }
}
