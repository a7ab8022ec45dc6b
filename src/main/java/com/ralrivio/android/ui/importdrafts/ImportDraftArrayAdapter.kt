/*
 * Feeds a list of bucket rows to a spinner-style widget. The closed view uses the platform
 * one-line layout and shows only the bucket name. Each row of the open drop-down uses a custom
 * layout and shows the name plus a first image loaded by Glide. Both paths inflate once and keep
 * their holder in the view tag for reuse.
 */
package com.ralrivio.android.ui.importdrafts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.ralrivio.android.R

class ImportDraftArrayAdapter(private val context: Context, private val rowItems: List<RowItem>) :
    BaseAdapter() {

    /**
     * Holds only the text view, because the platform one-line layout has no image, so imageView
     * stays null here.
     */
    private inner class HeaderViewHolder {
        internal var bucketNameTextView: TextView? = null
        internal var imageView: AppCompatImageView? = null
    }

    private inner class DropDownViewHolder {
        internal var bucketNameTextView: TextView? = null
        internal var imageView: AppCompatImageView? = null
    }

    /**
     * Immutable row data; equality and hashCode come from both fields.
     */
    data class RowItem(val bucketName: String, val firstImageURL: String)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var newPosition = position
        val item = getItem(newPosition) as RowItem
        val holder: HeaderViewHolder
        val view: View
        /**
         * Reuse relies on convertView having been inflated by this same method, since the tag is
         * cast to HeaderViewHolder.
         */
        if (convertView == null) {
            holder = HeaderViewHolder()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
            holder.bucketNameTextView = view.findViewById<View>(android.R.id.text1) as TextView?
            view.tag = holder
        } else {
            holder = convertView.tag as HeaderViewHolder
            view = convertView
        }
        holder.bucketNameTextView?.text = item.bucketName

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var newPosition = position
        val item = getItem(newPosition) as RowItem
        val holder: DropDownViewHolder
        val view: View
        if (convertView == null) {
            holder = DropDownViewHolder()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.import_drafts_list_item, parent, false)
            holder.bucketNameTextView =
                view.findViewById<View>(R.id.import_drafts_list_item_bucket_name_textview) as TextView?
            holder.imageView =
                view.findViewById<View>(R.id.import_drafts_list_item_first_item_imageview) as AppCompatImageView?
            view.tag = holder
        } else {
            // The cast assumes recycled views here came from getDropDownView, not getView.
            holder = convertView.tag as DropDownViewHolder
            view = convertView
        }
        holder.bucketNameTextView?.text = item.bucketName
        // If the layout has no image view, loading is skipped rather than failing.
        holder.imageView?.let {
            Glide.with(context).load(item.firstImageURL).into(it)
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return rowItems[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the RowItem hashCode, so two rows with the same name and URL get the same
        // id.
        return rowItems[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return rowItems.size
    }
}
