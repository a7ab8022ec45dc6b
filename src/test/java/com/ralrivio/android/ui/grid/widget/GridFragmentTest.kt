/*
 * Robolectric tests that drive the legacy creative-page grid through its UI and check the result
 * on a backend server. openGrid starts a fresh backend before each test and opens a home whose
 * main grid already shows the seed's posts, and stopBackend shuts that backend down. Each test
 * acts through taps or the fragment's move callbacks, then polls with SignInTesting.waitUntil,
 * because the adapter diffs its lists off the main thread and the workers reach the server later.
 * The drafts tests swap in an elite-plan backend through eliteWithDrafts, then reach the two grid
 * pages through page and postsOn.
 */
package com.ralrivio.android.ui.grid.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.ralrivio.android.R
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.android.ui.creative.CreativeFragment
import com.ralrivio.android.ui.fragments.CaptionTabFragment
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.home.LegacyTesting
import com.ralrivio.stubs.server.BackendServer
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The legacy grid of the creative page (GridFragment + GridViewModel, WorkManager workers). */
@RunWith(RobolectricTestRunner::class)
class GridFragmentTest {

    /**
     * The value SignInTesting.startBackend returns, which BackendServer.stop takes back;
     * eliteWithDrafts replaces it, so stopBackend stops whichever backend was started last.
     */
    private lateinit var backend: String
    /**
     * Reassigned by eliteWithDrafts and by page, because a draft swap restarts the home as a new
     * activity.
     */
    private lateinit var host: LegacyHomeActivity

    @Before
    fun openGrid() {
        backend = SignInTesting.startBackend()   // each test starts from the seed's posts
        // homeWithGrid returns only after the first seed post has a tile and the screen is laid
        // out, so tests can look up view holders at once.
        host = LegacyTesting.homeWithGrid()
    }

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /**
     * Finds the creative page by its fragment tag and takes its main-draft grid; the cast throws
     * if that tag no longer names a CreativeFragment.
     */
    private fun gridFragment(): GridFragment =
            (host.supportFragmentManager.findFragmentByTag("creative_fragment_id") as CreativeFragment).gridMain

    /**
     * currentList is the list the adapter last committed, so reads after a change must wait for
     * the diff.
     */
    private fun adapter() = LegacyTesting.mainGrid(host).adapter as GridAdapter

    @Test
    fun showsTheDraftAndInstagramPostsOnOnePageForTheFreePlan() {
        val tiles = adapter().currentList
        assertEquals(18 + 3, tiles.size)   // numTiles of the free plan, then mara's Instagram media
        // Empty tiles carry an empty postId, so this counts only the three seeded server posts.
        assertEquals(3, tiles.count { it.postId.isNotEmpty() })
        // The Instagram tiles are compared by the last path segment of std_uri, in grid order, so
        // the host part of the URI does not matter.
        assertEquals(listOf("mara-103.png", "mara-102.png", "mara-101.png"),
                tiles.filter { it.isInstagram }.map { it.std_uri!!.substringAfterLast('/') })
        // the secondary draft (draft switch) is a paid feature: one page only
        assertEquals(1, host.findViewById<ViewPager>(R.id.creative_fragment_viewpager).adapter!!.count)
    }

    @Test
    fun deleteRemovesThePostOnTheServer() {
        // tapTile scrolls, lays out and clicks the tile, so the toolbar's delete acts on this
        // selection.
        LegacyTesting.tapTile(host, LegacyTesting.MARA_POST_1)
        host.findViewById<View>(R.id.grid_toolbar_view_delete_image_ic).performClick()

        // the adapter diffs a new list on a background thread
        SignInTesting.waitUntil("the emptied tile") { LegacyTesting.tileOf(host, LegacyTesting.MARA_POST_1) == -1 }
        // A longer timeout because the server delete goes through a WorkManager worker; serverPost
        // returns null once the post is gone.
        SignInTesting.waitUntil("the delete worker", 20000) { LegacyTesting.serverPost(LegacyTesting.MARA_POST_1) == null }
    }

    @Test
    fun dragStoresTheNewPositionsOnTheServer() {
        val from = LegacyTesting.tileOf(host, LegacyTesting.MARA_POST_1)
        val to = LegacyTesting.tileOf(host, LegacyTesting.MARA_POST_2)
        // Server indexes before the move; the asserts below expect the two posts to have traded
        // them.
        val index1 = LegacyTesting.serverPost(LegacyTesting.MARA_POST_1)!!.get("index").asInt
        val index2 = LegacyTesting.serverPost(LegacyTesting.MARA_POST_2)!!.get("index").asInt

        // what the grid's ItemTouchHelper reports for a drag of post 1 onto post 2
        gridFragment().onItemMove(from, to)
        // completeMove is the call after which the new positions must reach both the adapter and
        // the server.
        gridFragment().completeMove(from, to)

        SignInTesting.waitUntil("the moved tile") { LegacyTesting.tileOf(host, LegacyTesting.MARA_POST_1) == to }
        SignInTesting.waitUntil("the move worker", 20000) {
            LegacyTesting.serverPost(LegacyTesting.MARA_POST_1)!!.get("index").asInt == index2
        }
        // Read without waiting, so it relies on post 2's index already being written once post 1's
        // has changed.
        assertEquals(index1, LegacyTesting.serverPost(LegacyTesting.MARA_POST_2)!!.get("index").asInt)
        // the move's done status stays under a moved tile's local id, where its lookups find it
        val localIds = adapter().currentList.filter { it.postId in listOf(LegacyTesting.MARA_POST_1, LegacyTesting.MARA_POST_2) }.map { it.localId }
        // Room's grid worker status table is queried on the io scheduler; the check passes once
        // any MOVE row with SUCCESS carries the local id of either moved tile.
        SignInTesting.waitUntil("the move's status") {
            UnumRoomDatabase.getDatabase(host).gridWorkerStatusDao().selectAllGridTasks().subscribeOn(Schedulers.io()).blockingGet()
                    .any { it.type == Type.MOVE && it.status == Status.SUCCESS && it.localId in localIds }
        }
    }

    @Test
    fun importedPictureIsUploadedAsANewPost() {
        // The first empty slot; on the free plan 18 slots hold 3 posts, which leaves the 15 free
        // tiles checked below.
        val empty = adapter().currentList.indexOfFirst { it.isEmpty() }
        val grid = LegacyTesting.mainGrid(host)
        grid.scrollToPosition(empty)
        // Layout after the scroll makes the holder at that position exist, so the lookup below
        // does not return null.
        LegacyTesting.layOut(host)
        grid.findViewHolderForAdapterPosition(empty)!!.itemView.performClick()
        // an empty tile can't be tiled: the Tile button is off and looks apart (its tint)
        val tile = host.findViewById<ImageView>(R.id.grid_toolbar_view_tile_ic)
        assertFalse(tile.isEnabled)
        // The tint's colour for the button's current drawable state differs from its default
        // colour, which is how the disabled look shows.
        assertNotEquals(tile.imageTintList!!.defaultColor, tile.imageTintList!!.getColorForState(tile.drawableState, 0))
        host.findViewById<View>(R.id.grid_toolbar_view_add_image_ic).performClick()
        // Runs the click's queued work so the import activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val import = shadowOf(host).nextStartedActivity
        assertEquals(ImportDraftsActivity::class.java.name, import.component!!.className)
        assertEquals(15, import.getIntExtra(ImportDraftsActivity.IMPORT_LIMIT, -1))   // the free tiles

        // the import screen answers one picture from the phone
        val picture = File(host.cacheDir, "beach.png")
        // Writes a real 30x30 PNG into the cache dir so the upload has an actual file to read.
        picture.outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the result to the home as the import screen would; the extra's key must match
        // the one the grid reads.
        shadowOf(host).receiveResult(import, Activity.RESULT_OK,
                Intent().putExtra("import_drafts_result_data", arrayListOf(picture.path)))

        SignInTesting.waitUntil("the upload worker", 20000) {
            // Three seed posts plus the one upload make 4.
            LegacyTesting.serverPosts().size == 4
        }
        val post = LegacyTesting.serverPosts().first { it.get("_id").asString !in LegacyTesting.MARA_POSTS }
        // The upload joins the main draft, the same id the swap test expects as main draft at its
        // end.
        assertEquals("5f1a00000000000000000101", post.get("draft").asString)
        // The image URL starts with the backend's address, so the picture was stored on this
        // server.
        assertTrue(post.get("imageUrl").asString.startsWith(backend))
        SignInTesting.waitUntil("the uploaded tile") { LegacyTesting.tileOf(host, post.get("_id").asString) >= 0 }
    }

    /** mara on Elite with drafts on: a second draft, the drafts page, that holds one post. */
    private fun eliteWithDrafts() {
        // The default backend is stopped before the elite one is started in its place.
        BackendServer.stop(backend)
        // seedWith edits the seed JSON before the server starts: the first user gets the elite
        // plan, drafts on and a second draft.
        backend = SignInTesting.startBackend(AnalyticsTesting.seedWith { seed ->
            seed.getAsJsonArray("users")[0].asJsonObject.apply {
                addProperty("plan", "elite")
                addProperty("isDraftEnabled", true)
                getAsJsonArray("drafts").add(JsonParser.parseString("""{"_id":"$DRAFT_2"}"""))
            }
            // One post in the second draft, at index 0, so the drafts page shows exactly one tile.
            seed.getAsJsonArray("posts").add(JsonParser.parseString("""{"_id":"$DRAFT_2_POST",
                "creator":"5f1a00000000000000000001","draft":"$DRAFT_2","message":"Kiln opening #pottery",
                "imageUrl":"/pictures/mara-draft-1.png","index":0}"""))
        })
        // signedInLegacyHome empties Room first, so no tiles from the default seed remain.
        host = LegacyTesting.signedInLegacyHome()
    }

    /** The grid of a page (0 the main draft, 1 the drafts page) of the home shown now. */
    private fun page(index: Int): GridFragment {
        // LegacyTesting.home holds the latest activity after a restart, so page always reads the
        // current home and updates host to it.
        host = LegacyTesting.home.get()
        val creative = host.supportFragmentManager.findFragmentByTag("creative_fragment_id") as CreativeFragment
        return if (index == 0) creative.gridMain else creative.gridSecondary
    }

    private fun postsOn(index: Int): Set<String> {
        LegacyTesting.layOut(host)
        // The view is null while the fragment has none; the result is then an empty set, so a
        // waitUntil keeps polling instead of failing.
        val grid = page(index).view?.findViewById<RecyclerView>(R.id.grid_fragment_recycler_view)
        return (grid?.adapter as? GridAdapter)?.currentList.orEmpty().map { it.postId }.filter { it.isNotEmpty() }.toSet()
    }

    /** The draft switch: from the drafts page's top bar the home restarts once with the drafts swapped, and back. */
    @Test
    fun draftSwapRestartsTheHomeOnceWithTheDraftsSwapped() {
        eliteWithDrafts()
        val main = LegacyTesting.MARA_POSTS.toSet()
        val drafts = setOf(DRAFT_2_POST)
        SignInTesting.waitUntil("both pages", 20000) { postsOn(0) == main && postsOn(1) == drafts }

        // Two rounds: the first swaps the drafts, the second swaps them back to where they
        // started.
        for ((newMain, newDrafts) in listOf(drafts to main, main to drafts)) {
            // Kept to check the old activity is destroyed by the restart.
            val before = host
            host.findViewById<ViewPager>(R.id.creative_fragment_viewpager).currentItem = 1
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, host.findViewById<View>(R.id.unum_toolbar_swap_textview).visibility)
            host.findViewById<View>(R.id.unum_toolbar_swap_textview).performClick()

            // a restart that repeats itself overflows the stack here
            SignInTesting.waitUntil("the restart") { before.isDestroyed }
            SignInTesting.waitUntil("the swapped pages", 20000) { postsOn(0) == newMain && postsOn(1) == newDrafts }
        }
        // After two swaps the main draft id is the original one again.
        assertEquals("5f1a00000000000000000101", Session.getCurrentUser(host).getMainDraftId(host))
    }

    /** From the drafts page: the caption of a tile there opens with its text and is saved. */
    @Test
    fun captionOfADraftsPageTileIsSaved() {
        eliteWithDrafts()
        SignInTesting.waitUntil("the drafts page", 20000) { postsOn(1) == setOf(DRAFT_2_POST) }
        host.findViewById<ViewPager>(R.id.creative_fragment_viewpager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        LegacyTesting.layOut(host)
        // Both pages use the same recycler id, so the tile is looked up under page 1's own view.
        val drafts = page(1).requireView()
        val grid = drafts.findViewById<RecyclerView>(R.id.grid_fragment_recycler_view)
        val position = (grid.adapter as GridAdapter).currentList.indexOfFirst { it.postId == DRAFT_2_POST }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        drafts.findViewById<View>(R.id.grid_toolbar_view_caption_image_ic).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // editText is read from CaptionTabFragment itself, not from a fragment instance.
        assertEquals("Kiln opening #pottery", CaptionTabFragment.editText.text.toString())
        CaptionTabFragment.editText.setText("Kiln opening, cones down #pottery")
        host.findViewById<View>(R.id.caption_save).performClick()   // "Done"

        // The bottom bar shows again once the caption screen has closed.
        SignInTesting.waitUntil("the caption screen to close") {
            host.findViewById<View>(R.id.home_activity_bottom_nav_bar).visibility == View.VISIBLE
        }
        assertEquals("Kiln opening, cones down #pottery", LegacyTesting.serverPost(DRAFT_2_POST)!!.get("message").asString)
    }

    companion object {
        /**
         * Ids used in the elite seed; DRAFT_2_POST is the only post on the drafts page.
         */
        const val DRAFT_2 = "5f1a00000000000000000102"
        const val DRAFT_2_POST = "5f1a00000000000000000211"
    }
}
