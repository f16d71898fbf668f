/*
 * Robolectric test of the variation dialog: picking a character lists five variations and writes
 * their names to that character's file, one per line. A later pick reads the names from that file,
 * so an edited first line shows as Ice.
 */
package com.branotix.movesformk11

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VariationDialogTest {
    @Test
    fun aCharacterShowsItsFiveVariationsKeptInItsFile() {
        pastWelcome()
        val names = listOf("Sub-Zero I", "Sub-Zero II", "Custom 1", "Custom 2", "Custom 3")
        val main = launchMain().get().laidOut()
        assertEquals(names, main.pickCharacter("Sub-Zero").rows().map { texts(it).single() })
        val file = File(app().filesDir, "var_subzero.dat")
        assertEquals(names, file.readLines())

        // Once written, the file is what later opens read.
        file.writeText("Ice\nSub-Zero II\nCustom 1\nCustom 2\nCustom 3\n")
        val again = launchMain().get().laidOut().pickCharacter("Sub-Zero").rows()
        assertEquals("Ice", texts(again[0]).single())
        assertEquals(5, again.size)
    }
}
