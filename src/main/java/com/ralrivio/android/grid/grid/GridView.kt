/*
 * A ConstraintLayout that holds the grid's recycler list, its swipe-to-refresh container and an
 * upload banner made of an image, a text and a cancel button. Child references are looked up once
 * in onFinishInflate. The three setters only fill or wire those cached banner views, so they work
 * only after inflation has finished.
 */
package com.ralrivio.android.grid.grid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.ralrivio.android.grid.R
import kotlin.jvm.JvmOverloads

/**
 * Wrapper around the grid recycler view for the app. Contains all view elements of the grid.
 */
class GridView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These six are bound in onFinishInflate, and reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var uploadBanner: LinearLayout
    lateinit var uploadImage: ImageView
    lateinit var uploadText: TextView
    lateinit var uploadCancel: ImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.grid_recycler_view)
        refreshLayout = findViewById(R.id.grid_swipe_refresh)
        uploadBanner = findViewById(R.id.grid_upload_banner)
        uploadImage = findViewById(R.id.grid_upload_image)
        uploadText = findViewById(R.id.grid_upload_text)
        uploadCancel = findViewById(R.id.grid_upload_cancel)
    }

    fun setUploadText(text: String) {
        uploadText.text = text
    }

    fun setUploadImage(image: String) {
        // Glide loads the string asynchronously and sets the result on the banner image when it
        // arrives.
        Glide.with(this).load(image).into(uploadImage)
    }

    fun setUploadCancelListener(listener: View.OnClickListener) {
        uploadCancel.setOnClickListener(listener)
    }
}
