package com.branotix.movesformk11

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.branotix.movesformk11.characters.CharacterPagerAdapter
import com.branotix.movesformk11.misc.CharacterListPagerAdapter
import com.branotix.movesformk11.misc.GlobalValues
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

fun app(): Application = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app())

/** What the welcome screen leaves behind: a console and a language, and the first run done. */
fun pastWelcome(konsole: String = "Playstation", language: String = "English") {
    GlobalValues.facingRight = false
    GlobalValues.selectCharNum = 0
    GlobalValues.welcomeSelectionDone = false
    prefs().edit().putString("pref_key_konsole", konsole).putString("pref_key_language", language).commit()
    app().getSharedPreferences("pref_key_konsole", 0).edit().putBoolean("isFirstRun", false).commit()
}

/** The launcher activity, started as the manifest starts it. */
fun launchMain(): ActivityController<MainActivity> {
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().packageName)
    val info = app().packageManager.queryIntentActivities(launcher, 0).single().activityInfo
    val intent = Intent(launcher).setClassName(info.packageName, info.name)
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(info.name) as Class<MainActivity>
    return Robolectric.buildActivity(type, intent).setup()
}

/** Runs what is queued and lays the screen out at a tall phone size, so every row is bound. */
fun <T : Activity> T.laidOut(): T {
    layOut(window.decorView)
    return this
}

fun layOut(root: View) {
    ShadowLooper.idleMainLooper()
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 480, 4000)
    ShadowLooper.idleMainLooper()
}

/** A page of the main screen: 0 all characters, 1 favorites. */
fun MainActivity.listPage(page: Int): RecyclerView {
    val pager = findViewById<ViewPager>(R.id.char_list_viewpager)
    pager.currentItem = page
    laidOut()
    return ((pager.adapter as CharacterListPagerAdapter).getItem(page).view as RecyclerView)
}

/** Taps a character on the current page and returns the variation dialog's rows. */
fun MainActivity.pickCharacter(name: String): RecyclerView {
    val pager = findViewById<ViewPager>(R.id.char_list_viewpager)
    listPage(pager.currentItem).rows().single { texts(it).contains(name) }.performClick()
    ShadowLooper.idleMainLooper()
    val dialog = (supportFragmentManager.findFragmentByTag("var_select") as DialogFragment).dialog!!
    layOut(dialog.window!!.decorView)
    return dialog.findViewById(R.id.variation_list)
}

/** The intent that a tap on variation [position] of [name] starts (the pencil when [edit]). */
fun pickVariation(name: String, position: Int, edit: Boolean = false): Intent {
    val rows = launchMain().get().laidOut().pickCharacter(name).rows()
    nextStarted()
    if (edit) rows[position].findViewById<View>(R.id.edit_variation).performClick() else rows[position].performClick()
    return nextStarted()!!
}

fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.text.isNullOrEmpty()) emptyList() else listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The image resource that ImageView [id] under [view] shows, or [view] itself for 0. */
fun iconOf(view: View, id: Int): Int =
        shadowOf(((if (id == 0) view else view.findViewById(id)) as ImageView).drawable).createdFromResId

/** The move list of a variation, opened with the extras that a variation row sends. */
fun openMoves(character: String, position: Int, variation: String = "Variation"): DisplayMoves =
        openMoves(Intent(app(), DisplayMoves::class.java).putExtra("characterSelected", character)
                .putExtra("variationSelected", variation).putExtra("variationPosition", position))

fun openMoves(intent: Intent): DisplayMoves = Robolectric.buildActivity(DisplayMoves::class.java, intent).setup().get().laidOut()

/** The move list of page [page], shown as the user swipes to it. */
fun DisplayMoves.page(page: Int): RecyclerView {
    val pager = findViewById<ViewPager>(R.id.character_viewpager)
    pager.currentItem = page
    laidOut()
    return ((pager.adapter as CharacterPagerAdapter).getItem(page) as Fragment).view as RecyclerView
}

fun RecyclerView.titles(): List<String> = rows().map { texts(it.findViewById(R.id.title)).single() }

fun RecyclerView.row(title: String): View = rows().single { texts(it.findViewById(R.id.title)) == listOf(title) }

/** Two taps 100 ms apart, as the move rows' gesture detector reads a double tap. */
fun RecyclerView.doubleTap(row: View) {
    val x = row.left + 10f
    val y = row.top + 10f
    val t = SystemClock.uptimeMillis()
    for ((at, action) in listOf(0 to MotionEvent.ACTION_DOWN, 50 to MotionEvent.ACTION_UP, 150 to MotionEvent.ACTION_DOWN, 200 to MotionEvent.ACTION_UP)) {
        dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y, 0))
    }
}
