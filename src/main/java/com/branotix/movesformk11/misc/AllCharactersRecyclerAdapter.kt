/*
 * Shows one row per character name with a gold or silver skull icon marking favorites, and handles
 * two taps per row. A row tap highlights it and opens VariationDialogFragment for that name; a
 * skull tap toggles the name in favoriteItems, rewrites the favorites file and rebinds all rows.
 */
package com.branotix.movesformk11.misc

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R

class AllCharactersRecyclerAdapter(private val items:ArrayList<String>, private val favoriteItems:ArrayList<String>, private val fm:FragmentManager):RecyclerView.Adapter<AllCharactersRecyclerAdapter.ViewHolder>() {
    /**
     * addCharacters and removeCharacters record this session's adds and removes; toggling a name
     * takes it out of the other list, so a name sits in at most one of them.
     */
    val addCharacters = ArrayList<String>()
    val removeCharacters = ArrayList<String>()

    class ViewHolder(view:View):RecyclerView.ViewHolder(view) {
        // The !! makes creation throw if the row layout lacks either id.
        val characterItem = view.findViewById<TextView>(R.id.character_item)!!
        val starItem = view.findViewById<ImageView>(R.id.fav_star)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.character_list_item,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.characterItem.context
        val typeFace = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        holder.characterItem.typeface = typeFace
        holder.characterItem.text = items[position]
        // Captured at bind time; the star listener below acts on this value, not on the list's
        // current contents.
        val isFavorite = favoriteItems.contains(items[position])
        if (isFavorite) {
            holder.starItem.setImageResource(R.mipmap.fav_goldskull_dm)
        } else {
            holder.starItem.setImageResource(R.mipmap.fav_silverskull_dm)
        }


        holder.itemView.setOnClickListener {
            holder.characterItem.setTextColor(Color.BLACK)
            holder.itemView.setBackgroundResource(R.mipmap.char_select_highlight)
            // The name, text view and row are passed to the dialog after the row is highlighted
            // here.
            VariationDialogFragment.newInstance(items[position], holder.characterItem, holder.itemView).show(fm, "var_select")
        }

        holder.starItem.setOnClickListener {
            if (isFavorite) {
                removeCharacters.add(items[position])
                if (addCharacters.contains(items[position])) {
                    addCharacters.remove(items[position])
                }
                favoriteItems.remove(items[position])
                updateFavoritesListFile(context)
                Toast.makeText(context, "Removed from Favorites", Toast.LENGTH_SHORT).show()
            } else {
                addCharacters.add(items[position])
                if (removeCharacters.contains(items[position])) {
                    removeCharacters.remove(items[position])
                }
                favoriteItems.add(items[position])
                // Kept in natural String order, so the file is written sorted; removals keep that
                // order.
                favoriteItems.sort()
                updateFavoritesListFile(context)
                Toast.makeText(context, "Added to Favorites", Toast.LENGTH_SHORT).show()
            }

            // Rebinding every row refreshes isFavorite; without it a second tap on the same skull
            // would repeat the first action.
            notifyDataSetChanged()
        }
    }

    // Rewrites the favorites file, one character name per line
    private fun updateFavoritesListFile(context: Context) {
        // MODE_PRIVATE replaces the file's contents, so the whole list is written each time, and
        // an empty list leaves an empty file.
        val file = context.openFileOutput("favoriteslist.dat", Context.MODE_PRIVATE)
        // use closes the writer and the stream under it, flushing the buffered lines.
        file.bufferedWriter().use { out ->
            favoriteItems.forEach {item ->
                out.write("$item\n")
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
