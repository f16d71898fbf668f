package com.branotix.movesformk11

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun mainScreenListsTheRosterAndOpensWelcomeOnFirstRun() {
        val main = launchMain().get().laidOut()
        assertEquals(WelcomeActivity::class.java.name, nextStarted()!!.component!!.className)
        val pager = main.findViewById<ViewPager>(R.id.char_list_viewpager)
        val list = pager.getChildAt(1).findViewById<RecyclerView>(R.id.character_list)
        println(list.rows().flatMap { texts(it) })
        assertEquals(30, list.rows().size)
    }
}
