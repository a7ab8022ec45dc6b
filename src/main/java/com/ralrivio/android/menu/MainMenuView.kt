/*
 * Adds nothing to RecyclerView; @JvmOverloads emits the one-, two- and three-argument constructors
 * that layout inflation and code use.
 */
package com.ralrivio.android.menu

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MainMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : RecyclerView(context, attrs, defStyle)
{

}
