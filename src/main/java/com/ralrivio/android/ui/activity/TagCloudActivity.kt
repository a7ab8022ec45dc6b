/*
 * Opens CaptionTabFragment for a hashtag, either to edit an existing tag or to create a new one.
 * The launching intent carries a serialized list of TagModel and, optionally, the index of the
 * clicked tag. That index decides which mode the fragment starts in.
 */
package com.ralrivio.android.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrivio.android.R
import com.ralrivio.android.model.TagModel
import com.ralrivio.android.ui.fragments.CaptionTabFragment

class TagCloudActivity : AppCompatActivity() {

    companion object {
        const val HASH_TAG_MODEL_ARG = "HASH_TAG_MODEL_ARG"
        const val HASH_TAG_MODELS_ARG = "HASH_TAG_MODELS_ARG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_cloud)
        val type = intent.getStringExtra("TYPE")
        val callingClass = intent.getStringExtra("callingClass")
        val clickedTagPosition = intent.getIntExtra(HASH_TAG_MODEL_ARG, -1)
        val tags = intent.getSerializableExtra(HASH_TAG_MODELS_ARG) as List<TagModel>?

        val captionTabFragment = CaptionTabFragment()
        val b = Bundle()
        b.putString("callingClass", "HashTag")
        // An index of -1, which is also the value when the extra is absent, starts the fragment in
        // SAVE mode. Any other index picks that tag from the list for UPDATE mode; for example,
        // index 2 loads the third tag.
        if (clickedTagPosition != -1) {
            val tagModel: TagModel? = tags!![clickedTagPosition]
            captionTabFragment.getHashtagData(tagModel)
            captionTabFragment.setType("UPDATE")
        } else {
            captionTabFragment.setType("SAVE")
        }
        captionTabFragment.arguments = b
        // Uses replace rather than add, so the root layout holds only this fragment after the
        // commit.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.activity_tag_cloud_root_layout, captionTabFragment)
                .commit()
    }
}
