/*
 * Robolectric test of the first-run welcome screen: picking a console and then a language stores
 * both in the default shared preferences and finishes the screen. On restart, the main screen
 * finishes itself and starts a new MainActivity, and later launches start no welcome screen.
 */
package com.branotix.movesformk11

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.branotix.movesformk11.misc.GlobalValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    @Test
    fun aConsoleAndALanguageCloseWelcomeAndMainRelaunchesWithoutIt() {
        val main = launchMain()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, nextStarted()).setup().get()
        fun pick(option: Int) = welcome.findViewById<View>(option).performClick()
        fun textColor(label: Int) = welcome.findViewById<TextView>(label).currentTextColor

        // A second console pick moves the highlight: the new label turns black with the highlight
        // background, and the earlier label goes back to white.
        pick(R.id.welcome_xbox)
        pick(R.id.welcome_nin)
        assertEquals(Color.BLACK, textColor(R.id.nin_welcome_selection))
        assertEquals(R.mipmap.char_select_highlight, shadowOf(welcome.findViewById<View>(R.id.welcome_nin).background).createdFromResId)
        assertEquals(Color.WHITE, textColor(R.id.xbox_welcome_selection))
        // A console alone does not finish the screen; the language pick does.
        assertFalse(welcome.isFinishing)
        pick(R.id.welcome_spanish)
        assertEquals(Color.BLACK, textColor(R.id.spanish_welcome_selection))
        assertTrue(welcome.isFinishing)
        // The Nintendo option stores the full name Nintendo Switch.
        assertEquals("Nintendo Switch", prefs().getString("pref_key_konsole", null))
        assertEquals("Spanish", prefs().getString("pref_key_language", null))

        main.pause().stop().restart()
        assertTrue(main.get().isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // welcomeSelectionDone is false again by the time the old main screen has finished and
        // started the new one.
        assertFalse(GlobalValues.welcomeSelectionDone)
        launchMain()
        assertNull(nextStarted())
    }
}
