/*
 * Robolectric tests of the move list screen. It has four pages: basic moves, kombos, specials, and
 * a page holding fatalities. The tests check how a variation's abilities add or remove moves, that
 * a page rebuilt after the saved selection changes follows the new file, and that a double tap
 * flips the facing arrows on every page. They also check that every variation of every roster
 * character builds non-empty pages with button icons in both languages.
 */
package com.branotix.movesformk11

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MoveListTest {
    @Before
    fun setUp() = pastWelcome()

    @Test
    fun aVariationsAbilitiesDecideWhichMovesShow() {
        // Variation 1's defaults pick Power Boost and Quick Step, variation 2's Iron Guard, which drops the slam.
        val first = openMoves(pickVariation("Kano", 0))
        assertEquals("Kano", first.findViewById<TextView>(R.id.character_title).text.toString())
        assertEquals("Kano I", first.findViewById<TextView>(R.id.variation_subtitle).text.toString())
        val basic = first.page(0)
        assertEquals(listOf("Front Punch", "Back Kick", "Body Blow", "Uppercut", "Step Kick", "Overhead Slam", "Sweep"), basic.titles())
        // icon10 shows the button for the console, and with Playstation from pastWelcome, Front
        // Punch shows ps4_s.
        assertEquals(R.mipmap.ps4_s, iconOf(basic.row("Front Punch"), R.id.icon10))
        // Ground Slam appears twice, so the titles are compared as an ordered list.
        assertEquals(listOf("Spin Strike", "Amplified Spin Strike", "Boost Rush", "Ground Slam", "Ground Slam", "Last Stand"),
                first.page(2).titles())
        assertEquals(R.mipmap.move_list_header_yellow, shadowOf(first.findViewById<Toolbar>(R.id.my_toolbar).background).createdFromResId)

        val second = openMoves("Kano", 1)
        assertEquals(listOf("Front Punch", "Back Kick", "Body Blow", "Uppercut", "Sweep"), second.page(0).titles())
        assertEquals(listOf("Opening Kombo", "Rising Kombo", "Finishing Kombo"), second.page(1).titles())
        assertEquals(R.mipmap.move_list_header_adv, shadowOf(second.findViewById<Toolbar>(R.id.my_toolbar).background).createdFromResId)
        assertEquals(listOf("Spin Strike", "Amplified Spin Strike", "Guarded Rush", "Last Stand"), second.page(2).titles())
        // A custom slot has no abilities: nothing added, nothing removed.
        assertEquals(listOf("Front Punch", "Back Kick", "Body Blow", "Uppercut", "Overhead Slam", "Sweep"), openMoves("Kano", 3).page(0).titles())
    }

    /**
     * Ability-added rows are told apart by background colour, so an equal colour means a move is
     * drawn like a plain one.
     */
    private fun color(row: View) = (row.background as ColorDrawable).color

    @Test
    fun aPageBuiltAgainFollowsTheSavedSelection() {
        val saved = File(app().filesDir, "kano3.dat")
        // 2;3; is the same selection the editor test saves, which removes Overhead Slam and adds
        // Step Kick.
        saved.writeText("2;3;")
        val moves = openMoves("Kano", 2)
        assertEquals(listOf("Front Punch", "Back Kick", "Body Blow", "Uppercut", "Step Kick", "Sweep"), moves.page(0).titles())
        assertEquals(listOf("Opening Kombo", "Rising Kombo", "Finishing Kombo"), moves.page(1).titles())
        assertEquals(listOf("Spin Strike", "Amplified Spin Strike", "Guarded Rush", "Last Stand"), moves.page(2).titles())
        // From page 3, pages 0 and 1 are two or more away, so when the file changes only page 2 is
        // still built.
        moves.page(3)
        // Pages swiped two away are built again when swiped back to; with nothing selected now, the slams are plain moves.
        saved.writeText("")
        // From page 2, page 1 is rebuilt with nothing selected, so Slam Kombo returns, coloured
        // like the other kombos.
        moves.page(2)
        val kombos = moves.page(1)
        assertEquals(listOf("Opening Kombo", "Rising Kombo", "Slam Kombo", "Finishing Kombo"), kombos.titles())
        assertEquals(color(kombos.row("Opening Kombo")), color(kombos.row("Slam Kombo")))
        val basic = moves.page(0)
        assertEquals(listOf("Front Punch", "Back Kick", "Body Blow", "Uppercut", "Overhead Slam", "Sweep"), basic.titles())
        assertEquals(color(basic.row("Front Punch")), color(basic.row("Overhead Slam")))
        // Page 2 stayed alive until page 0 was shown, so it still held the old list; passing
        // through page 1 makes the pager rebuild it.
        moves.page(1)
        val specials = moves.page(2)
        assertEquals(listOf("Spin Strike", "Amplified Spin Strike", "Ground Slam", "Ground Slam", "Last Stand"), specials.titles())
        // The first Ground Slam, at index 2, now has Spin Strike's colour and so is a plain
        // special.
        assertEquals(color(specials.rows()[0]), color(specials.rows()[2]))
    }

    @Test
    fun aDoubleTapFlipsTheFacingOnEveryPage() {
        val moves = openMoves("Jade", 0)
        val basic = moves.page(0)
        assertEquals(R.mipmap.right, iconOf(basic.row("Body Blow"), R.id.icon9))
        // A double tap on a page 0 row flips the facing: right arrows become left, and the
        // header's facing icon turns left.
        basic.doubleTap(basic.row("Body Blow"))
        moves.laidOut()
        assertEquals(R.mipmap.left, iconOf(basic.row("Body Blow"), R.id.icon9))
        assertEquals(R.mipmap.player_facing_left, iconOf(moves.findViewById(R.id.player_facing), 0))
        // The next page was built before the flip and follows it when shown.
        assertEquals(R.mipmap.left_comma, iconOf(moves.page(1).row("Slam Kombo"), R.id.icon8))
        assertEquals(R.mipmap.left_up, iconOf(moves.page(2).row("Spin Strike"), R.id.icon9))
        val finishing = moves.page(3)
        assertEquals(R.mipmap.left, iconOf(finishing.row("Fatality 1"), R.id.icon7))
        // A double tap on another page flips the facing back to right.
        finishing.doubleTap(finishing.row("Fatality 2"))
        moves.laidOut()
        assertEquals(R.mipmap.right, iconOf(finishing.row("Fatality 1"), R.id.icon7))
        assertEquals(R.mipmap.player_facing_right, iconOf(moves.findViewById(R.id.player_facing), 0))
    }

    @Test
    fun everyCharactersVariationsOpenTheirFourPages() {
        // The roster comes from the main screen's first page, so the loop covers exactly the
        // characters listed there, 30 of them.
        val roster = launchMain().get().laidOut().listPage(0).rows().map { texts(it).single() }
        assertEquals(30, roster.size)
        for (language in listOf("English", "Spanish")) for (name in roster) for (variation in 0..4) {
            // Called on every pass so that the language is set and the facing and selection
            // globals are cleared before each open.
            pastWelcome(language = language)
            val moves = openMoves(name, variation)
            for (page in 0..3) {
                val rows = moves.page(page).rows()
                assertTrue("$language $name $variation $page", rows.isNotEmpty())
                // A row whose icon10 shows no resource fails, with a message naming the language,
                // character, variation and page.
                rows.forEach { assertNotEquals("$language $name $variation $page", 0, iconOf(it, R.id.icon10)) }
            }
        }
    }
}
