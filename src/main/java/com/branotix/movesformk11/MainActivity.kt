/*
 * Hosts the character list screen: a ViewPager whose page 1 is the favorites list, plus a banner
 * ad and an interstitial ad. On the first run it also starts the welcome screen; when the user
 * returns with GlobalValues.welcomeSelectionDone set, onRestart records that the first run is over
 * and relaunches this activity. Favorite changes made on the all-characters fragment are queued in
 * its adapter and only handed to the favorites fragment when page 1 is selected. GlobalValues also
 * holds the selection count that onRestart checks to decide when the interstitial appears.
 */
package com.branotix.movesformk11

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.branotix.movesformk11.misc.CharacterListPagerAdapter
import com.branotix.movesformk11.misc.ExitDialogFragment
import com.branotix.movesformk11.misc.GlobalValues
import com.branotix.movesformk11.misc.SettingsActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    private lateinit var characterListPagerAdapter: CharacterListPagerAdapter

    private lateinit var mAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes kept in secondary dex files can be loaded.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val context = this

        //check to see if this is the first time this app has been run, show the welcome screen the first time
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // The first-run flag lives in its own private preferences file, separate from the default
        // settings.
        val settPref: SharedPreferences = getSharedPreferences("pref_key_konsole", MODE_PRIVATE)
        // A missing key reads as true, so a fresh install starts the welcome screen; the flag is
        // only written as false in onRestart.
        val isFirstRun = settPref.getBoolean("isFirstRun", true)
        if (isFirstRun) {
            val myIntent = Intent(context, WelcomeActivity::class.java)
            // MainActivity keeps building its own views underneath; the welcome activity simply
            // opens on top of it.
            startActivity(myIntent)
        }

        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Each closed interstitial at once requests a new one, so a loaded ad can be ready for the
        // next turn counted in onRestart.
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        val toolbar: Toolbar = findViewById(R.id.my_toolbar)

        //configure the toolbar
        val font: Typeface = Typeface.createFromAsset(assets, "fonts/Raleway-SemiBold.ttf")
        val myToolbarTextView = findViewById<TextView>(R.id.toolbar_title)
        myToolbarTextView.typeface = font
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        checkScreenOn(sharedPref)

        // Kept in a field because the page listener reaches into its two fragments later.
        characterListPagerAdapter = CharacterListPagerAdapter(supportFragmentManager)
        val char_list_viewpager: ViewPager = findViewById(R.id.char_list_viewpager)
        char_list_viewpager.adapter = characterListPagerAdapter
        //open the favorites page if the user prefers it
        val favorites = sharedPref.getBoolean("pref_favorites", false)
        // "pref_favorites" defaults to false, so without the setting the pager opens on page 0.
        if (favorites) {
            char_list_viewpager.currentItem = 1
        } else {
            char_list_viewpager.currentItem = 0
        }

        //set the pagechange listener
        char_list_viewpager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {}

            override fun onPageSelected(pos: Int) {
                // Only arriving at page 1 syncs the queues, and only once the all-characters
                // fragment is added; each queue is cleared after it is handed over, so a given
                // change is passed once.
                if (pos == 1) {
                    if (characterListPagerAdapter.allChars.isAdded) {
                        // Additions stay queued while the favorites fragment is not yet added, and
                        // are delivered on a later switch to page 1.
                        if (!characterListPagerAdapter.allChars.
                                        allCharactersRecyclerAdapter.addCharacters.isEmpty()) {
                            //pass the newly favorited characters to the favorites page if it is added
                            if (characterListPagerAdapter.favoriteChars.isAdded) {
                                characterListPagerAdapter.favoriteChars.favRecyclerAdapter.addItems(characterListPagerAdapter.allChars.allCharactersRecyclerAdapter.addCharacters)
                                characterListPagerAdapter.allChars.allCharactersRecyclerAdapter.addCharacters.clear()
                            }
                        }
                        // Removed favorites are handed over the same way, then that queue is
                        // emptied.
                        if (!characterListPagerAdapter.allChars.
                                        allCharactersRecyclerAdapter.removeCharacters.isEmpty()) {
                            characterListPagerAdapter.favoriteChars.
                                    favRecyclerAdapter.removeItems(characterListPagerAdapter.allChars.
                                    allCharactersRecyclerAdapter.removeCharacters)
                            characterListPagerAdapter.allChars.allCharactersRecyclerAdapter.removeCharacters.clear()
                        }
                    }
                }
            }
        })

    }

    /**
     * A missing "pref_screen" value reads as true; clearing the flag in the other case lets a
     * changed setting take effect on return.
     */
    private fun checkScreenOn(sharedPref: SharedPreferences) {
        if (sharedPref.getBoolean("pref_screen", true)) {
            this@MainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            this@MainActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onRestart() {
        super.onRestart()

        // Once the welcome selection is done, the first-run flag is stored as false, this activity
        // is relaunched with its original intent, and the global flag is reset so the relaunch
        // happens only once.
        if (GlobalValues.welcomeSelectionDone) {
            val settPref = getSharedPreferences("pref_key_konsole", MODE_PRIVATE)
            settPref.edit().putBoolean("isFirstRun", false).apply()
            finish()
            startActivity(intent)
            GlobalValues.welcomeSelectionDone = false
        }

        //specify method for screen on
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

        //reset the screen on value
        checkScreenOn(sharedPref)

        // An interstitial is shown on every third character selection, for example at 3, 6 and 9.
        // Zero is excluded because 0 % 3 is also 0. If no ad has loaded yet, that turn is skipped.
        // The count restarts at each turn, so a later return without a new selection shows none.
        if (GlobalValues.selectCharNum != 0) {
            if (GlobalValues.selectCharNum % 3 == 0) {
                GlobalValues.selectCharNum = 0
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
            }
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
                val settingsIntent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(settingsIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back does not close the activity directly; it shows ExitDialogFragment under the tag "exit"
     * instead.
     */
    override fun onBackPressed() {
        val dialog = ExitDialogFragment()
        dialog.show(supportFragmentManager, "exit")
    }
}
