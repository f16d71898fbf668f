package com.branotix.movesformk11

import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: runs the manifest's launcher activity under Robolectric (the
 * Android host here) and prints what its screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val main = launchMain().get().laidOut()
        println("== ${main.javaClass.simpleName}")
        nextStarted()?.let { println("(started on top: ${it.component?.shortClassName}, the first-run welcome screen)") }
        println(texts(main.findViewById(R.id.my_toolbar)).joinToString(" | ", "toolbar: "))
        val pager = main.findViewById<ViewPager>(R.id.char_list_viewpager)
        println((0 until pager.adapter!!.count).joinToString(" | ", "pages: ") { "${pager.adapter!!.getPageTitle(it)}" })
        println("${pager.adapter!!.getPageTitle(pager.currentItem)}:")
        main.listPage(pager.currentItem).rows().forEach {
            println("  ${texts(it).joinToString()}  [${main.resources.getResourceEntryName(iconOf(it, R.id.fav_star))}]")
        }
    }
}
