/*
 * Fragment listing the user's favorite characters. On attach it fills favoritesList from
 * favoriteslist.dat in the app's files directory, one name per line. The view then wraps that same
 * list in a FavCharactersRecyclerAdapter, exposed as favRecyclerAdapter, so other code can add or
 * remove names and see the screen update.
 */
package com.branotix.movesformk11.misc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R
import java.io.File

class FavoriteCharacters : Fragment() {
    private val favoritesList = ArrayList<String>()
    /**
     * Set only in onCreateView; reading it before the view exists throws.
     */
    lateinit var favRecyclerAdapter: FavCharactersRecyclerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attach comes before onCreateView, so the adapter is built over a list that is already
        // filled.
        getFavorites()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.character_list_recycler, container, false).apply {
            val recyclerView = findViewById<RecyclerView>(R.id.character_list)
            recyclerView!!.apply {
                layoutManager = LinearLayoutManager(activity)
                setHasFixedSize(true)
                favRecyclerAdapter = FavCharactersRecyclerAdapter(favoritesList, fragmentManager!!)
                adapter = favRecyclerAdapter
            }
        }
        return view
    }

    private fun getFavorites() {
        // Cleared first so a repeated attach does not duplicate names; a missing file leaves the
        // list empty.
        favoritesList.clear()
        val favPath = File(activity?.filesDir, "favoriteslist.dat")

        if (favPath.exists()) {
            favPath.inputStream().bufferedReader().use { br ->
                br.forEachLine { line ->
                    favoritesList.add(line)
                }
            }
        }
    }
}
