/*
 * Tests the image picker as the ImageSelector builder opens it, with images served by
 * TestMediaStore. openAlbum starts the picker for a result from a plain host and builds the album
 * from that intent. It waits until the grid has loaded its images. The tests tap grid tiles and,
 * for multi pick, the preview activity, and read the results that Robolectric's shadows captured.
 * The preview's result is passed back to the album by hand, because Robolectric does not deliver
 * it.
 */
package com.alrebex.sc.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.ui.activity.ImagePreviewActivity
import com.alrebex.sc.ui.activity.ImageSelectorActivity
import com.hd.imageselector.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubs.backend.awaitMainLooper

/**
 * The album picker as the image-selector entry opens it: the media store's images, newest first
 * and only those still on disk; one tap picks in single mode; in multi mode marks and the preview
 * keep to the limit and hand the choice back.
 */
@RunWith(RobolectricTestRunner::class)
class ImageSelectorTest {

    @Before
    fun setUp() {
        // Installed before each test so that images added by a test are what the album's media
        // query returns.
        TestMediaStore.install()
    }

    private fun openAlbum(maxCount: Int): Pair<ImageSelectorActivity, RecyclerView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The builder starts the album for a result with this request code. The assertion then
        // confirms that the same code was used for the started activity.
        com.hd.imageselector.ImageSelector.create().maxCount(maxCount).spanCount(4).start(host, 4098, ImageSelectorActivity::class.java)
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(4098, pick.requestCode)
        val album = Robolectric.buildActivity(ImageSelectorActivity::class.java, pick.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_image_selector)
        // The images are loaded after setup, so the grid is empty until the looper has run.
        awaitMainLooper { grid.adapter!!.itemCount > 0 }
        return album to grid
    }

    private fun tile(grid: RecyclerView, position: Int, id: Int): View {
        // Measures and lays out the grid again on every call, so the requested position has a
        // bound view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun singlePickReturnsTheTappedImage() {
        val older = TestMediaStore.addImage("older.jpg", 1L)
        val newer = TestMediaStore.addImage("newer.jpg", 2L)
        // The newest entry's file is deleted while it stays listed in the media store, so the
        // album must leave it out. Only two images remain, newest first.
        File(TestMediaStore.addImage("gone.jpg", 3L)).delete()
        val (album, grid) = openAlbum(1)
        assertEquals(listOf(newer, older), (0 until grid.adapter!!.itemCount).map { (grid.adapter as unnamed.CommonAdapter<*>).getItem(it) })
        // In single mode (a limit of 1) the check mark is hidden, and tapping the image itself
        // picks it.
        assertEquals(View.GONE, tile(grid, 0, R.id.iv_image_selector_check).visibility)

        // Tapping position 1, the older image, finishes the album at once with that path as its
        // only result.
        tile(grid, 1, R.id.iv_image_selector_item).performClick()
        assertTrue(album.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(album).resultCode)
        assertEquals(arrayListOf(older), shadowOf(album).resultIntent.getStringArrayListExtra("image_select_result"))
    }

    @Test
    fun multiPickKeepsToTheLimitThroughThePreview() {
        // The second values are 9, 8 and 7, so p1 is newest and comes first in the grid.
        val paths = (1..3).map { TestMediaStore.addImage("p$it.jpg", 10L - it) }
        val (album, grid) = openAlbum(2)
        val subtitle = album.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_subtitle)
        // The subtitle shows picked/limit, starting at 0/2.
        assertEquals("完成(0/2)", subtitle.text.toString())
        tile(grid, 0, R.id.iv_image_selector_check).performClick()
        assertEquals("完成(1/2)", subtitle.text.toString())

        // Tapping an image, rather than its check mark, opens the preview at that image's
        // position.
        tile(grid, 1, R.id.iv_image_selector_item).performClick()
        val open = shadowOf(album).nextStartedActivityForResult
        assertEquals(ImagePreviewActivity::class.java.name, open.intent.component!!.className)
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, open.intent).setup().get()
        val pager = preview.findViewById<ViewPager>(R.id.image_selector_preview)
        assertEquals(1, pager.currentItem)
        val choose = preview.findViewById<View>(R.id.tv_image_preview_choose)
        // The first choose picks p2, which brings the count to 2/2. The second choose, on p3, goes
        // over the limit and gets a toast instead.
        choose.performClick()
        pager.currentItem = 2
        choose.performClick()
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast())
        val count = preview.findViewById<TextView>(R.id.tv_select_preview_count)
        assertEquals("完成(2/2)", count.text.toString())
        // Tapping the count finishes the preview with the current choice.
        count.performClick()
        assertTrue(preview.isFinishing)

        // Passing the preview's result back to the album makes it finish with the two images in
        // grid order: p1 and then p2.
        shadowOf(album).receiveResult(open.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertTrue(album.isFinishing)
        assertEquals(arrayListOf(paths[0], paths[1]), shadowOf(album).resultIntent.getStringArrayListExtra("image_select_result"))
    }
}
