/*
 * Hosts ImportDraftsFragment so the user can pick photos up to a limit taken from the launching
 * intent, then returns the picked URLs to the caller as the activity result. A fresh start adds a
 * new fragment. After recreation the activity reuses the fragment that the fragment manager
 * restored. In both cases a callback is attached that sets RESULT_OK and finishes.
 */
package com.ralrivio.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrivio.android.R
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.ui.importdrafts.ImportDraftsFragment

class ImportDraftsActivity : AppCompatActivity() {

    companion object {

        const val IMPORT_LIMIT = "import_limit"
        const val MAX_IMPORT_LIMIT = 18
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_import_drafts)

        // Callers that leave out the extra get MAX_IMPORT_LIMIT, which is 18.
        val limit = intent.getIntExtra(IMPORT_LIMIT, MAX_IMPORT_LIMIT)

        // If the restored container holds no ImportDraftsFragment, the safe cast yields null and a
        // new fragment is added instead.
        val localPhotosFragment = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.activity_import_content) as? ImportDraftsFragment
        } ?: ImportDraftsFragment.newInstance(limit).also {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.activity_import_content, it)
                .commit()
        }

        // The callback is set again on every onCreate because it is a plain property of the
        // fragment instance and is not restored with it.
        localPhotosFragment.callback = object : ImportDraftsFragment.Callback {
            override fun onPhotosSelected(urlArray: ArrayList<String>) {
                val returnIntent = Intent().apply {
                    putExtra(Navigator.IMPORT_DRAFTS_RESULT_DATA, urlArray)
                }

                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }
}
