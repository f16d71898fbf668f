package com.branotix.movesformk11

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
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
    ShadowLooper.idleMainLooper()
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 480, 4000)
    ShadowLooper.idleMainLooper()
    return this
}

fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.text.isNullOrEmpty()) emptyList() else listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun iconOf(view: View, id: Int): Int = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId
