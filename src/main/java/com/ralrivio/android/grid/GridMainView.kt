/*
 * Plain ViewPager subclass, inflated from grid_main_view as this unit's root view.
 */
package com.ralrivio.android.grid

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class GridMainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
