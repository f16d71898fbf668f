/*
 * Shows the move list for one character and variation chosen on the previous screen, as a
 * ViewPager whose page selection also swaps the toolbar background image. onCreate reads the names
 * and positions from the launching intent's extras, styles both titles with custom fonts, and
 * hands the variation position to the pager's fragments through one shared Bundle. The selected
 * page is tracked in currentPage so that onRestart can write it back into the same intent as
 * "prev_position", finish, and relaunch, letting onCreate reopen that page with the screen-on
 * setting reapplied.
 */
package com.branotix.movesformk11

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.branotix.movesformk11.characters.CharacterPagerAdapter
import com.branotix.movesformk11.misc.SettingsActivity
import com.branotix.movesformk11.misc.TypefaceSpan
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class DisplayMoves : AppCompatActivity() {

    /**
     * Index of the page last selected, changed only by the page-change listener; it stays 0 until
     * a page event arrives, and is what onRestart saves.
     */
    var currentPage = 0
    lateinit var context: Context

    private lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.display_moves)

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val my_toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(my_toolbar)
        // Kept as a field so the anonymous page listener and the span objects can reach this
        // activity as a Context.
        context = this

        val charSelection = intent.extras?.getString("characterSelected")
        val variationSelection = intent.extras?.getString("variationSelected")
        //capture the viewpager position of the slot that was selected
        val variationPosition = intent.extras?.getInt("variationPosition", 0)

        // Null when the intent carries no extras at all; 0 when extras exist but the key is
        // absent, as on a launch that is not a relaunch from onRestart.
        val prevPage = intent.extras?.getInt("prev_position", 0)

        // Each span covers the whole string, from 0 to its length, so the entire title takes the
        // given font.
        val s1 = SpannableString(charSelection)
        val s2 = SpannableString(variationSelection)
        s1.setSpan(TypefaceSpan(context, "Raleway-ExtraBold.ttf"), 0,
                s1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s2.setSpan(TypefaceSpan(context, "Raleway-SemiBold.ttf"), 0,
                s2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //set the character and variation titles
        val title = findViewById<TextView>(R.id.character_title)
        val subTitle = findViewById<TextView>(R.id.variation_subtitle)
        title.text = s1
        subTitle.text = s2

        // The toolbar's own title is hidden because the two TextViews above carry the character
        // and variation names.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //specify method for screen on
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        checkScreenOn(sharedPref)

        val cpAdapter = CharacterPagerAdapter(supportFragmentManager, context)
        val character_viewpager: ViewPager = findViewById(R.id.character_viewpager)
        character_viewpager.adapter = cpAdapter

        //set the pagechange listener for this viewpager adapter
        character_viewpager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(pos: Int) {
                // Positions map to headers as 1 advanced, 2 yellow, 3 finishing; 0 and any other
                // position fall to the basic header and set currentPage to 0.
                when (pos) {
                    1 -> {
                        //advanced page
                        currentPage = 1
                        supportActionBar?.setBackgroundDrawable(ContextCompat
                                .getDrawable(context, R.mipmap.move_list_header_adv))
                    }
                    2 -> {
                        currentPage = 2
                        supportActionBar?.setBackgroundDrawable(ContextCompat
                                .getDrawable(context, R.mipmap.move_list_header_yellow))
                    }
                    3 -> {
                        //finish page
                        currentPage = 3
                        supportActionBar?.setBackgroundDrawable(ContextCompat
                                .getDrawable(context, R.mipmap.move_list_header_finishing))
                    }
                    else -> {
                        //basic page
                        currentPage = 0
                        supportActionBar?.setBackgroundDrawable(ContextCompat
                                .getDrawable(context, R.mipmap.move_list_header_basic))
                    }
                }
            }
        })

        //create a bundle for the parameters
        val bundle = Bundle()
        // This one Bundle instance is assigned to all three fragments below, so each reads the
        // same variation position.
        bundle.putInt("variationPosition", variationPosition!!)

        //set bundle as the fragment arguments
        cpAdapter.basic.arguments = bundle
        cpAdapter.kombos.arguments = bundle
        cpAdapter.specials.arguments = bundle

        //change the viewpager to the previously selected position when relaunched
        if (prevPage != null) {
            // The listener is registered before this line, so a move here to a nonzero page also
            // reports through onPageSelected and sets the matching header and currentPage.
            character_viewpager.currentItem = prevPage
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.fragment_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_settings -> {
                val settingsIntent = Intent(this@DisplayMoves, SettingsActivity::class.java)
                startActivity(settingsIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A missing "pref_screen" value reads as true; the flag is cleared in the other case so
     * turning the setting off takes effect the next time this runs.
     */
    private fun checkScreenOn(sharedPref: SharedPreferences) {
        if (sharedPref.getBoolean("pref_screen", true)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onRestart() {
        super.onRestart()

        //specify method for screen on
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

        //reset the screen on value and relaunch the activity
        checkScreenOn(sharedPref)
        // For example, leaving page 2 for the settings screen and coming back relaunches with
        // "prev_position" 2, and onCreate opens page 2 again instead of page 0.
        intent.putExtra("prev_position", currentPage)
        finish()
        startActivity(intent)
    }
}
