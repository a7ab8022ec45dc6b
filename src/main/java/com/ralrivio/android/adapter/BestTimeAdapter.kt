/*
 * Fills a grid of best times with one RecyclerView row per hour. Each row has an hour label and
 * seven day cells, whose circle size and opacity grow with that hour's score for the day. Rows are
 * looked up in details by position + 1, so the map must hold keys 1 through its size; getItemId,
 * getItemViewType and bind all throw when a key is missing. Row backgrounds alternate, and colours
 * come from theme attributes through Utils.getColor.
 */
package com.ralrivio.android.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.android.R
import com.ralrivio.android.base.Utils
import com.ralrivio.android.ui.analytics.besttimes.BestTimesActivity

import java.util.HashMap
import kotlin.math.min

class BestTimeAdapter(var details: HashMap<Int, BestTimesActivity.DayInaWeek>, var context: Context) : RecyclerView.Adapter<BestTimeAdapter.GridHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder {
        val rowItem = LayoutInflater.from(parent.context).inflate(R.layout.best_time_post, parent, false)
        return GridHolder(rowItem)
    }

    override fun onBindViewHolder(holder: GridHolder, position: Int) {

        // Even positions use list_bg_1 and odd ones use list_bg_2, which gives striped rows.
        if (position % 2 == 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.recyclerViewAdapter).setBackgroundColor(Utils.getColor(R.attr.list_bg_1, context))
        } else
            holder.itemView.findViewById<LinearLayout>(R.id.recyclerViewAdapter).setBackgroundColor(Utils.getColor(R.attr.list_bg_2, context))

        holder.bind(details[position + 1], position + 1)
    }

    override fun getItemId(position: Int): Long {
        // The id is the row value's hash, so two rows with equal values share an id.
        return details[position + 1]?.hashCode()?.toLong() ?: throw NullPointerException()
    }
    override fun getItemViewType(position: Int): Int {
        // Each distinct hash is its own view type, so a holder is only recycled into rows whose
        // values hash the same.
        return details[position + 1]!!.hashCode()
    }
    override fun getItemCount(): Int {
        return details.size
    }


    inner class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var hr: TextView = itemView.findViewById(R.id.hr)

        var day1: ImageView = itemView.findViewById(R.id.day1)
        var day2: ImageView = itemView.findViewById(R.id.day2)
        var day3: ImageView = itemView.findViewById(R.id.day3)
        var day4: ImageView = itemView.findViewById(R.id.day4)
        var day5: ImageView = itemView.findViewById(R.id.day5)
        var day6: ImageView = itemView.findViewById(R.id.day6)
        var day7: ImageView = itemView.findViewById(R.id.day7)

        /**
         * position is the 1-based map key and also serves as the hour: 9 shows "9 am", 12 shows
         * "12 pm" and 13 shows "1 pm".
         */
        fun bind(inaWeek: BestTimesActivity.DayInaWeek?, position: Int) {

            if (position > 12) {
                hr.text = (position - 12).toString() + " pm"
            } else if (position == 12) {
                hr.text = "12 pm"
            } else if (position == 0)
                hr.text = "12 am"
            else
                hr.text = position.toString() + " am"

            val i = position % 2
            // day0 to day6 of the value fill the views day1 to day7 in order.
            drawcircle((inaWeek ?: throw NullPointerException()).day0, day1, position)
            drawcircle(inaWeek.day1, day2, position)
            drawcircle(inaWeek.day2, day3, position)
            drawcircle(inaWeek.day3, day4, position)
            drawcircle(inaWeek.day4, day5, position)
            drawcircle(inaWeek.day5, day6, position)
            drawcircle(inaWeek.day6, day7, position)

        }


        /**
         * The score bucket picks the bitmap size and image alpha; for example, 0.3 falls in [0.25,
         * 0.5) and gives a 20 px bitmap at alpha 150. An accent-coloured circle is then drawn
         * centred in the bitmap. A score of 0.0 gets a 1 px bitmap and leaves imageAlpha as it
         * was.
         */
        fun drawcircle(value: Double, view: ImageView, position: Int) {
            try {
                val paint = Paint()
                var bitmap: Bitmap?
                if (value == 0.0) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                } else if (0 < value && value < 0.25) {
                    bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)
                    view.imageAlpha = 100
                } else if (0.25f <= value && value < 0.5) {
                    bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
                    view.imageAlpha = 150
                } else if (0.5f <= value && value < 0.75) {
                    bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    view.imageAlpha = 200
                } else {
                    bitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)
                    view.imageAlpha = 255
                }
                val canvas = Canvas(bitmap!!)
                // DST_IN with a fully transparent colour sets every pixel's alpha to zero, so only
                // the circle drawn next is visible.
                canvas.drawColor(0, PorterDuff.Mode.DST_IN)

                paint.style = Paint.Style.FILL
                paint.color = Utils.getColor(R.attr.colorAccent, context)

                paint.isAntiAlias = true
                // For a square bitmap this is half the side; a 40 px bitmap gives radius 20, drawn
                // as 18.
                val radius = min(bitmap.width, bitmap.height / 2)
                canvas.drawCircle((canvas.width / 2).toFloat(), (canvas.height / 2).toFloat(), (radius - 2).toFloat(), paint)
                view.setImageBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
