/*
 * Builds a fixed list of character names from string resources and a list of favorite names read
 * from a private file, filling both when the fragment attaches. onCreateView then hands both lists
 * to AllCharactersRecyclerAdapter, which keeps the same list objects, so its favorite changes show
 * up in favoritesList too. The lists must be filled before the view is created, since the adapter
 * reads them directly.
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

class AllCharacters : Fragment() {
    /**
     * Set only in onCreateView; being lateinit, reading it before then throws.
     */
    lateinit var allCharactersRecyclerAdapter: AllCharactersRecyclerAdapter
   private val charactersList = ArrayList<String>()
   private val favoritesList = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach so getString can reach the attached context, and both lists
        // are ready before onCreateView builds the adapter.
        getCharacters()
        getFavorites()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.character_list_recycler, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.character_list)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        // Tells the RecyclerView that adapter changes do not alter its own size, so favorite
        // toggles need no relayout of the list itself.
        recyclerView.setHasFixedSize(true)
        // fragmentManager is passed on so row taps can show the variation dialog; the !! throws if
        // it is null here.
        allCharactersRecyclerAdapter = AllCharactersRecyclerAdapter(charactersList, favoritesList, fragmentManager!!)
        recyclerView.adapter = allCharactersRecyclerAdapter
        return view
    }

    private fun getCharacters() {
        // Cleared first so a second attach does not append the 30 names again.
        charactersList.clear()
        // Rows show in this order; the adapter never reorders or changes this list.
        charactersList.add(getString(R.string.char_baraka))
        charactersList.add(getString(R.string.char_cassie))
        charactersList.add(getString(R.string.char_cetrion))
        charactersList.add(getString(R.string.char_dvorah))
        charactersList.add(getString(R.string.char_erron))
        charactersList.add(getString(R.string.char_frost))
        charactersList.add(getString(R.string.char_geras))
        charactersList.add(getString(R.string.char_jacqui))
        charactersList.add(getString(R.string.char_jade))
        charactersList.add(getString(R.string.char_jax))
        charactersList.add(getString(R.string.char_johnny))
        charactersList.add(getString(R.string.char_joker))
        charactersList.add(getString(R.string.char_kabal))
        charactersList.add(getString(R.string.char_kano))
        charactersList.add(getString(R.string.char_kitana))
        charactersList.add(getString(R.string.char_kollector))
        charactersList.add(getString(R.string.char_kotal))
        charactersList.add(getString(R.string.char_kung_lao))
        charactersList.add(getString(R.string.char_liu))
        charactersList.add(getString(R.string.char_nightwolf))
        charactersList.add(getString(R.string.char_noob))
        charactersList.add(getString(R.string.char_raiden))
        charactersList.add(getString(R.string.char_scorpion))
        charactersList.add(getString(R.string.char_shang_tsung))
        charactersList.add(getString(R.string.char_shao_kahn))
        charactersList.add(getString(R.string.char_sindel))
        charactersList.add(getString(R.string.char_skarlet))
        charactersList.add(getString(R.string.char_sonya))
        charactersList.add(getString(R.string.char_sub_zero))
        charactersList.add(getString(R.string.char_the_terminator))
    }

    // Loads the saved favorites, one character name per line
    fun getFavorites() {
        // Cleared so a reload replaces rather than appends; the adapter holds this same list, so
        // reloading after it is built also needs a notify on the adapter to redraw.
        favoritesList.clear()
        // This must be the same file name the adapter writes in updateFavoritesListFile.
        val file = File(activity?.filesDir,"favoriteslist.dat")
        // No file yet means no favorites, and the list stays empty.
        if (file.exists()) {
            file.useLines { lines ->
                lines
                    .forEach {
                        // Each line becomes one entry as written, in file order, including any
                        // blank line.
                        favoritesList.add(it)
                    }
            }
        }
    }


}
