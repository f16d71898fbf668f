/*
 * Supplies a four-page fragment pager for a character screen, with fixed titles from string
 * resources; positions 0, 1 and 2 map to the basic, kombos and specials fragments, and any other
 * position maps to the finishing fragment.
 */
package com.branotix.movesformk11.characters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.branotix.movesformk11.R

@Suppress("DEPRECATION")
class CharacterPagerAdapter(fm: FragmentManager, private val context: Context)
    : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    /**
     * Each fragment is created once, and every getItem call returns that same instance.
     */
    var basic = CharacterBasic()
    var kombos = CharacterKombos()
    var specials = CharacterSpecials()
    private var finishing = CharacterFinishing()

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> basic
            1 -> kombos
            2 -> specials
            else -> finishing
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.title_basic)
            1 -> context.getString(R.string.title_kombos)
            2 -> context.getString(R.string.title_specials)
            else -> context.getString(R.string.title_finishing)
        }
    }

    /**
     * This must match the when branches above, which give positions 0 to 3 distinct pages.
     */
    override fun getCount(): Int {
        return 4
    }
}
