/*
 * Shows menu items as RecyclerView rows, each inflated from main_menu_item, and reports row taps
 * to the Listener by position. setMenuItems copies the caller's list into the adapter's own list,
 * so later changes to the caller's list only show up after another setMenuItems call.
 */
package com.ralrivio.android.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class MainMenuAdapter(val listener: Listener) : RecyclerView.Adapter<MainMenuAdapter.ViewHolder>() {

    /**
     * This list is changed only by setMenuItems.
     */
    private val menuItems = ArrayList<MenuItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.main_menu_item, parent, false)
        )

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = menuItems[position].title
        holder.subTitle.text = menuItems[position].subTitle
        // Hide the subtitle row when there is no subtitle text
        holder.subTitle.visibility =
            if (!menuItems[position].subTitle.isNullOrEmpty()) View.VISIBLE else View.GONE

        // The position is captured when the row is bound. The index passed to onItemClick matches
        // the current list because setMenuItems rebinds every row.
        holder.layout.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    /**
     * The views are looked up once for each inflated row rather than on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: AppCompatTextView = itemView.findViewById(R.id.menu_item_title)
        val subTitle: AppCompatTextView = itemView.findViewById(R.id.menu_item_subtitle)
        val layout: LinearLayout = itemView.findViewById(R.id.menu_item_layout)
    }

    internal fun setMenuItems(items: List<MenuItem>) {
        menuItems.clear()
        menuItems.addAll(items)
        // This rebinds every visible row, so the click handlers pick up the new positions.
        notifyDataSetChanged()
    }

    interface Listener {
        fun onItemClick(index: Int)
    }

}
