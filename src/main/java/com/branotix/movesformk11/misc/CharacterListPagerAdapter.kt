package com.branotix.movesformk11.misc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CharacterListPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * These are built once per adapter, so getItem always returns the same instances.
     */
    var favoriteChars = FavoriteCharacters()
    val allChars = AllCharacters()

    // Returns total number of pages
    override fun getCount(): Int {
        // There are two pages. getItem and getPageTitle treat position 0 as all characters and
        // every other position as favorites.
        return 2
    }

    // Returns the fragment to display for that page
    override fun getItem(position: Int): Fragment {
        return if (position == 0)
            allChars
        else
            favoriteChars
    }

    // Returns the page title for the top indicator
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "All Characters"
        else "Favorites"
    }
}
