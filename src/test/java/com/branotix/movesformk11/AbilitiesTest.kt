/*
 * Robolectric tests for a variation's abilities editor, reached as a user reaches it: main list,
 * variation dialog, then the pencil on a row. Small extension helpers read the ability rows and
 * their check boxes and tap rows or buttons, and each tap is followed by a layout pass so the
 * recycler rebinds before the next assertion. The tests cover saving a named selection and its
 * effect on the move list, the refusal rules, the default button, row reuse and the preset dialog.
 */
package com.branotix.movesformk11

import android.view.View
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.characters.AbilitiesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AbilitiesTest {
    @Before
    fun setUp() = pastWelcome()

    /** The abilities editor of a variation, opened by the pencil of its row. */
    private fun open(position: Int, character: String = "Kano"): Abilities =
            Robolectric.buildActivity(Abilities::class.java, pickVariation(character, position, edit = true)).setup().get().laidOut()

    /**
     * Rows are the recycler's current children, so every ability is present only because open lays
     * the screen out at a tall size.
     */
    private fun Abilities.rows() = findViewById<RecyclerView>(R.id.ability_list_recycler).rows()

    private fun Abilities.checked() = rows().map { it.findViewById<CheckBox>(R.id.checkBox).isChecked }

    /**
     * Clicks the whole row rather than the check box, and the layout pass afterwards shows whether
     * the adapter accepted or refused the change.
     */
    private fun Abilities.tap(ability: Int) {
        rows()[ability].performClick()
        laidOut()
    }

    private fun Abilities.press(button: Int) {
        findViewById<View>(button).performClick()
        laidOut()
    }

    private fun Abilities.name() = findViewById<EditText>(R.id.variation_name_field)

    @Test
    fun theEditorSavesANamedSelectionThatTheMoveListShows() {
        // Position 2 is Kano's third variation, and a row's texts come in the order name, points,
        // conflict, effect.
        val editor = open(2)
        assertEquals(listOf("Iron Guard", "2 Points", "Conflicts with Power Boost", "Trades the overhead slam for a guarded rush"),
                texts(editor.rows()[1]))
        assertEquals(listOf(false, false, false), editor.checked())
        editor.tap(1)
        editor.tap(2)
        editor.name().setText("Guarded")
        editor.press(R.id.ability_save_btn)
        assertTrue(editor.isFinishing)
        // Rows 1 and 2, counted from zero, are written as 2 and 3, each followed by a semicolon,
        // and the file for position 2 is kano3.dat.
        assertEquals("2;3;", File(app().filesDir, "kano3.dat").readText())

        // Reopening reads the name and the checks back from that file, and the move list opened
        // with the saved name shows Step Kick in place of Overhead Slam.
        val again = open(2)
        assertEquals("Guarded", again.name().text.toString())
        assertEquals(listOf(false, true, true), again.checked())
        val basic = openMoves("Kano", 2, "Guarded").page(0).titles()
        assertTrue(basic.contains("Step Kick"))
        assertFalse(basic.contains("Overhead Slam"))
    }

    @Test
    fun aReusedRowShowsOnlyItsOwnButtons() {
        // As the list reuses a row that showed Power Boost's four buttons for Quick Step's three.
        val list = open(0).findViewById<RecyclerView>(R.id.ability_list_recycler)
        val adapter = list.adapter as AbilitiesAdapter
        // The holder is created and bound by hand so that one holder can be bound twice: first to
        // row 0, which fills icon7, then to row 2, which must leave icon7 empty.
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 0)
        assertEquals(R.mipmap.down, iconOf(row.itemView, R.id.icon7))
        adapter.bindViewHolder(row, 2)
        // A null drawable shows that the rebind cleared the slot instead of keeping the previous
        // row's arrow.
        assertNull(row.itemView.findViewById<ImageView>(R.id.icon7).drawable)
        assertEquals(R.mipmap.right, iconOf(row.itemView, R.id.icon8))
    }

    @Test
    fun pointsPastThreeAndConflictingPicksAreRefused() {
        // Variation 1 starts with rows 0 and 2 checked, and adding row 1 would pass the point
        // limit, so its check stays off and a toast explains why.
        val editor = open(0)
        assertEquals(listOf(true, false, true), editor.checked())
        editor.tap(1)
        assertEquals(listOf(true, false, true), editor.checked())
        assertEquals(app().getString(R.string.too_many), ShadowToast.getTextOfLatestToast())
        // With row 2 unchecked the points fit, but row 1 conflicts with the checked row 0, which
        // gives the other toast.
        editor.tap(2)
        editor.tap(1)
        assertEquals(listOf(true, false, false), editor.checked())
        assertEquals(app().getString(R.string.ability_conflict), ShadowToast.getTextOfLatestToast())
        editor.tap(0)
        editor.tap(1)
        assertEquals(listOf(false, true, false), editor.checked())
    }

    @Test
    fun defaultRestoresTheDefaultSelectionAndName() {
        // Joker's second variation defaults to row 1 only, and Default restores both that
        // selection and the stock name after edits.
        val second = open(1, "Joker")
        assertEquals(listOf(false, true, false), second.checked())
        second.tap(1)
        second.tap(0)
        second.name().setText("Mine")
        second.press(R.id.ability_default_btn)
        assertEquals(listOf(false, true, false), second.checked())
        assertEquals("Joker II", second.name().text.toString())

        // Position 4 is a custom slot: its default checks nothing and its name is Custom 3.
        val custom = open(4)
        custom.tap(0)
        custom.name().setText("Mine")
        custom.press(R.id.ability_default_btn)
        assertEquals(listOf(false, false, false), custom.checked())
        assertEquals("Custom 3", custom.name().text.toString())
    }

    @Test
    fun aPresetChecksExactlyItsAbilities() {
        val editor = open(0)
        // Opens the preset dialog, finds it by its tag and lays out its window so that its
        // recycler binds rows.
        fun presets(): DialogFragment {
            editor.press(R.id.ability_preset_btn)
            val dialog = editor.supportFragmentManager.findFragmentByTag("presets_select") as DialogFragment
            layOut(dialog.dialog!!.window!!.decorView)
            return dialog
        }
        // Dismissing the dialog without a pick leaves the checks as they were.
        presets().dismiss()
        editor.laidOut()
        assertEquals(listOf(true, false, true), editor.checked())

        val rows = presets().dialog!!.findViewById<RecyclerView>(R.id.variation_list).rows()
        assertEquals(listOf("Offense", "Defense"), rows.map { texts(it).single() })
        // Picking Defense checks exactly that preset's rows and clears row 0, which was checked
        // before.
        rows[1].performClick()
        editor.laidOut()
        assertEquals(listOf(false, true, true), editor.checked())
        editor.press(R.id.ability_save_btn)
        val specials = openMoves("Kano", 0).page(2).titles()
        assertTrue(specials.contains("Guarded Rush"))
        assertFalse(specials.contains("Boost Rush"))
        assertFalse(specials.contains("Ground Slam"))
    }
}
