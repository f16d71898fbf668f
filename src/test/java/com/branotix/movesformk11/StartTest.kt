/*
 * Robolectric tests of app start. On a first run the launcher activity starts the welcome screen
 * and lists 30 characters, from Baraka to The Terminator; once pastWelcome records the run, it
 * starts nothing. Back on the main and welcome screens opens an exit dialog: its negative button
 * keeps the screen, and its positive button finishes it.
 */
package com.branotix.movesformk11

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theLauncherListsTheRosterAndOpensWelcomeOnTheFirstRun() {
        val main = launchMain().get().laidOut()
        // No pastWelcome has run yet, so the first-run flag is unset and welcome is started.
        assertEquals(WelcomeActivity::class.java.name, nextStarted()!!.component!!.className)
        val names = main.listPage(0).rows().map { texts(it).single() }
        assertEquals(30, names.size)
        assertEquals(listOf("Baraka", "Cassie Cage", "Cetrion", "D'Vorah"), names.take(4))
        assertEquals("The Terminator", names.last())

        pastWelcome()
        launchMain()
        assertNull(nextStarted())
    }

    private fun AppCompatActivity.answerExit(button: Int) {
        // Idling lets the dialog fragment be added before it is looked up by its exit tag.
        onBackPressed()
        ShadowLooper.idleMainLooper()
        val dialog = supportFragmentManager.findFragmentByTag("exit") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun backAsksBeforeLeavingTheMainAndWelcomeScreens() {
        pastWelcome()
        // WelcomeActivity is built directly, with no intent, to check that back behaves the same
        // there.
        for (screen in listOf(launchMain().get(), Robolectric.buildActivity(WelcomeActivity::class.java).setup().get())) {
            screen.answerExit(DialogInterface.BUTTON_NEGATIVE)
            assertFalse(screen.isFinishing)
            screen.answerExit(DialogInterface.BUTTON_POSITIVE)
            assertTrue(screen.isFinishing)
        }
    }
}
