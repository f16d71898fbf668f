/*
 * Robolectric tests of favorites on the main screen. The skull on each roster row adds or removes
 * a character in favoriteslist.dat, page 1 lists that file, and the pref_favorites preference
 * makes the main screen open on that page.
 */
package com.branotix.movesformk11

import android.view.View
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    /**
     * Holds one name per line, and Baraka comes before Sub-Zero although it was added second.
     */
    private val file = File(app().filesDir, "favoriteslist.dat")

    @Before
    fun setUp() = pastWelcome()

    @Test
    fun theSkullAddsAndRemovesFavoritesAndTheFavoritesPageFollows() {
        val main = launchMain().get().laidOut()
        fun skull(name: String): View {
            val row = main.listPage(0).rows().single { texts(it) == listOf(name) }
            return row.findViewById(R.id.fav_star)
        }
        fun favorites() = main.listPage(1).rows().map { texts(it).single() }

        // A silver skull marks a character that is not a favorite, and a gold skull marks one that
        // is.
        assertEquals(R.mipmap.fav_silverskull_dm, iconOf(skull("Sub-Zero"), 0))
        skull("Sub-Zero").performClick()
        skull("Baraka").performClick()
        assertEquals(listOf("Baraka", "Sub-Zero"), file.readLines())
        assertEquals(R.mipmap.fav_goldskull_dm, iconOf(skull("Sub-Zero"), 0))
        assertEquals(listOf("Baraka", "Sub-Zero"), favorites())

        skull("Baraka").performClick()
        assertEquals(listOf("Sub-Zero"), file.readLines())
        assertEquals(R.mipmap.fav_silverskull_dm, iconOf(skull("Baraka"), 0))
        assertEquals(listOf("Sub-Zero"), favorites())
    }

    @Test
    fun favoritesFirstOpensOnTheFavoritesPage() {
        // The file and the preference are written before launch, with commit so the preference is
        // stored at once, and the screen must read both on start.
        file.writeText("Jax\nKitana\n")
        prefs().edit().putBoolean("pref_favorites", true).commit()
        val main = launchMain().get().laidOut()
        assertEquals(1, main.findViewById<ViewPager>(R.id.char_list_viewpager).currentItem)
        assertEquals(listOf("Jax", "Kitana"), main.listPage(1).rows().map { texts(it).single() })
    }
}
