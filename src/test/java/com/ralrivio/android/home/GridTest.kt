/*
 * Each test runs against a freshly started test backend and checks both the screen and the posts
 * the server stores. Results that come later are polled for with SignInTesting.waitUntil. With the
 * 18-tile plan, post index i shows at tile 17 - i, so index 0 is tile 17, index 3 is tile 14 and
 * index 5 is tile 12. Private listener and callback fields are read by reflection to drive
 * pull-to-refresh and drag directly.
 */
package com.ralrivio.android.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.contextual_toolbar.ContextualToolbarView
import com.ralrivio.android.grid.grid.service.GridMediaUploadService
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

/**
 * The grid of a draft (posts from GET /v4/posts, select, drag, imported files), the upload
 * service and the contextual toolbar, on mara's main draft (seed: 3 posts, index 0-2, in the
 * last tiles: index i shows at tile numTiles - 1 - i).
 */
@RunWith(RobolectricTestRunner::class)
class GridTest {

    /**
     * The value returned by SignInTesting.startBackend, given back to BackendServer.stop.
     */
    private lateinit var backend: String
    private val app: Context get() = androidx.test.core.app.ApplicationProvider.getApplicationContext()

    @Before
    fun startBackend() {
        backend = SignInTesting.startBackend()
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    /**
     * After a tile is selected, this container holds the contextual toolbar; its bottom sheet
     * state shows whether the toolbar is showing.
     */
    private fun tools(home: HomeActivity) = home.findViewById<ViewGroup>(R.id.home_main_tools_container)

    /**
     * Post ids as the server holds them, in the order HomeTesting.serverPosts returns them.
     */
    private fun serverIds() = HomeTesting.serverPosts(app).map { it.get("_id").asString }

    @Test
    fun selectingATileShowsTheToolbarWhichDeletesItOnTheServer() {
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        // Tile 17 holds the post with index 0 (18 - 1 - 0).
        assertEquals("5f1a00000000000000000201", HomeTesting.tiles(home)[17].postId)

        HomeTesting.tile(home, 17).itemView.performClick()
        SignInTesting.waitUntil("the contextual toolbar") { tools(home).childCount > 0 }
        assertTrue(tools(home).getChildAt(0) is ContextualToolbarView)

        tools(home).findViewById<View>(R.id.contextual_toolbar_delete).performClick()
        // The delete shows up as the server's post count dropping from 3 to 2.
        SignInTesting.waitUntil("DELETE /v4/bulk-posts-delete") { serverIds().size == 2 }
        assertEquals(listOf("5f1a00000000000000000202", "5f1a00000000000000000203"), serverIds())
        SignInTesting.waitUntil("the tile to empty and the toolbar to go") {
            // An empty postId means the tile is free again.
            HomeTesting.tiles(home)[17].postId.isEmpty() &&
                    BottomSheetBehavior.from(tools(home)).state == BottomSheetBehavior.STATE_HIDDEN
        }
    }

    @Test
    fun pullToRefreshShowsAPostMadeElsewhere() {
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        // mara adds a post on another device
        val (status, _) = SignInTesting.call("POST", "/v4/posts", """{"draft":"${HomeTesting.MAIN_DRAFT}",
                "imageUrl":"$backend/pictures/kiln.png","index":5,"localId":"elsewhere-1"}""",
                SignInTesting.MARA_USER_ID, HomeTesting.sessionId(app))
        // Status 200 means the server stored the post at index 5, which maps to tile 12.
        assertEquals(200, status)

        // the pull gesture's end: the layout calls its refresh listener
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.grid_swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        HomeTesting.awaitPosts(home, 4)
        // localId is the one sent in the POST, so this tile shows the post made outside the app.
        assertEquals("elsewhere-1", HomeTesting.tiles(home)[12].localId)
    }

    @Test
    fun draggingATileUpARowStoresTheNewOrderOnTheServer() {
        // drag needs the plan's tile count, which the app learns at sign-in
        val home = HomeTesting.signInAndStartHome()
        HomeTesting.awaitPosts(home, 3)
        val grid = HomeTesting.grid(home)
        // ItemTouchHelper is found among the grid's item decorations because attaching it adds it
        // as one; first throws if none is attached.
        val helper = (0 until grid.itemDecorationCount).map { grid.getItemDecorationAt(it) }
                .first { it is ItemTouchHelper }
        // mCallback is the helper's private field holding the callback that handles moves.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
                .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback

        // the post with index 0 (tile 17) is dropped on tile 14, the row above
        val dragged = HomeTesting.tile(home, 17)
        // onMove returns true when the grid accepts the move.
        assertTrue(callback.onMove(grid, dragged, HomeTesting.tile(home, 14)))
        // clearView is what ItemTouchHelper calls when a drag ends; the order is expected on the
        // server only after it.
        callback.clearView(grid, dragged)

        SignInTesting.waitUntil("PUT /v4/bulk-posts-update") {
            // Tile 14 stands for index 3 (18 - 1 - 14), so the indexes read 1, 2, 3. Because both
            // lists come from serverPosts in the same order, the dragged post listed last is the
            // one with index 3.
            HomeTesting.serverPosts(app).map { it.get("index").asInt } == listOf(1, 2, 3)
        }
        assertEquals(listOf("5f1a00000000000000000202", "5f1a00000000000000000203", "5f1a00000000000000000201"),
                serverIds())
    }

    /** The import screen's result for the add button's request, as the system delivers it. */
    private fun importResult(home: HomeActivity, vararg paths: String) {
        val request = HomeTesting.addMedia(home)
        // The result goes to the request the add button started, with the chosen file paths as a
        // string list.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("import_drafts_result_data", arrayListOf(*paths)))
    }

    /** A photo on the device. */
    private fun photo(): File {
        // the device's MIME table knows png (Robolectric's starts empty)
        if (!MimeTypeMap.getSingleton().hasExtension("png")) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        }
        // The bytes come from the test backend's picture, so the file is a real PNG in the app
        // cache.
        return File(app.cacheDir, "beach.png").apply { writeBytes(URL("$backend/pictures/beach.png").readBytes()) }
    }

    @Test
    fun importedPhotoIsUploadedAndPostedToTheDraft() {
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        val photo = photo()

        importResult(home, photo.path)
        // the photo waits in the lowest free index (3, tile 14) as a local tile
        SignInTesting.waitUntil("the local tile") { HomeTesting.tiles(home)[14].std_uri == photo.path }
        // peek leaves the intent queued; nextStartedService on the next line takes it. The service
        // is then created and given its command by hand with startId 1.
        SignInTesting.waitUntil("the upload service to start") { shadowOf(home).peekNextStartedService() != null }
        Robolectric.buildService(GridMediaUploadService::class.java, shadowOf(home).nextStartedService)
                .create().startCommand(0, 1)

        SignInTesting.waitUntil("POST /v4/posts") { HomeTesting.serverPosts(app).size == 4 }
        // The post at position 3 is checked to carry index 3, the lowest free index.
        val post = HomeTesting.serverPosts(app)[3]
        assertEquals(3, post.get("index").asInt)
        // the file went to the upload target and is served at the post's url
        val url = post.get("imageUrl").asString
        // The stored url must point at the app's BASE_URL, where the upload went.
        assertTrue(url, url.startsWith(ApiUtils.BASE_URL))
        assertArrayEquals(photo.readBytes(), URL(url).readBytes())
        // The tile switches from the local file to the server post once the post exists.
        SignInTesting.waitUntil("the tile to show the post") { HomeTesting.tiles(home)[14].postId == post.get("_id").asString }
        assertEquals(View.GONE, home.findViewById<View>(R.id.grid_upload_banner).visibility)
    }

    @Test
    fun cancellingTheUploadFromTheBannerDropsTheLocalTiles() {
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        importResult(home, photo().path)
        SignInTesting.waitUntil("the local tile") { !HomeTesting.tiles(home)[14].std_uri.isNullOrEmpty() }
        // This call takes the upload's start intent, so the next nextStartedService returns the
        // cancel request.
        SignInTesting.waitUntil("the upload service to start") { shadowOf(home).nextStartedService != null }

        home.findViewById<View>(R.id.grid_upload_cancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val cancel = shadowOf(home).nextStartedService
        assertEquals(GridMediaUploadService.CANCEL_UPLOAD, cancel.action)
        // The cancel intent is delivered to a new service instance as the second command, startId
        // 2.
        Robolectric.buildService(GridMediaUploadService::class.java, cancel).create().startCommand(0, 2)

        SignInTesting.waitUntil("the local tile to go") { HomeTesting.tiles(home)[14].std_uri.isNullOrEmpty() }
        // The server still holds only the 3 seeded posts, so nothing was posted.
        assertEquals(3, HomeTesting.serverPosts(app).size)
    }
}
