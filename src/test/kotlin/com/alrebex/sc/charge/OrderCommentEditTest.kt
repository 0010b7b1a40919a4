package com.alrebex.sc.charge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.ChargeTestSupport.await
import com.alrebex.sc.charge.ChargeTestSupport.nextStarted
import com.alrebex.sc.charge.activity.ChargeOrderDetailActivity
import com.alrebex.sc.charge.activity.OrderCommentEditActivity
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.charge.bean.StopChargeBean
import com.alrebex.sc.ui.TestMediaStore
import com.alrebex.sc.ui.activity.ImageSelectorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ApiResponseError
import unnamed.ChargeApi
import unnamed.ResponseCallback
import unnamed.UUCLoginManager

/**
 * The order comment editor, opened from a settled order's detail: a photo picked from the album
 * is uploaded before the comment is recorded; an empty comment and a refused upload leave the page
 * open with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class OrderCommentEditTest {
    private lateinit var backend: Backend
    private lateinit var orderId: String

    @Before
    fun setUp() {
        backend = ChargeTestSupport.startSignedIn()
        var done = false
        ChargeApi.startCharge("op-1", "P100001", "", "", "", object : ResponseCallback<StartChargeBean?> {
            override fun onSuccess(t: StartChargeBean?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        await { done }
        orderId = order().get("chargeOrderId").asString
        done = false
        ChargeApi.stopCharge("op-1", "P100001", orderId, object : ResponseCallback<StopChargeBean?> {
            override fun onSuccess(t: StopChargeBean?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        await { done }
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun order() = backend.state().getAsJsonArray("orders").last().asJsonObject

    private fun openFromDetail(): OrderCommentEditActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChargeOrderDetailActivity::class.java)
            .putExtra("param_charge_order_id", orderId)
        val detail = Robolectric.buildActivity(ChargeOrderDetailActivity::class.java, intent).setup().get()
        await { detail.findViewById<TextView>(R.id.tv_order_detail_status)?.text.toString() == "已完成" }
        detail.findViewById<TextView>(R.id.tv_charge_order_comment).performClick()
        val edit = nextStarted()!!
        assertEquals(OrderCommentEditActivity::class.java.name, edit.component!!.className)
        return Robolectric.buildActivity(OrderCommentEditActivity::class.java, edit).setup().get()
    }

    private fun grid(page: OrderCommentEditActivity): RecyclerView =
        page.findViewById<RecyclerView>(R.id.rv_comment_edit).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }

    /** Taps the add tile (after the header) and chooses the album in the popup. */
    private fun chooseFromAlbum(page: OrderCommentEditActivity) {
        grid(page).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(com.alrebex.sc.ui.R.id.tv_image_select_by_gallery).performClick()
        assertFalse(popup.isShowing)
    }

    /** Picks the album's first image in the selector and hands the result back to [page]. */
    private fun pickPhoto(page: OrderCommentEditActivity): String {
        val path = TestMediaStore.addImage("comment.jpg", 1L)
        chooseFromAlbum(page)
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name, pick.intent.component!!.className)
        val selector = Robolectric.buildActivity(ImageSelectorActivity::class.java, pick.intent).setup().get()
        val album = selector.findViewById<RecyclerView>(com.hd.imageselector.R.id.rv_image_selector)
        await { album.adapter!!.itemCount == 1 }
        album.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        album.layout(0, 0, 1080, 1920)
        album.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.hd.imageselector.R.id.iv_image_selector_item).performClick()
        assertTrue(selector.isFinishing)
        shadowOf(page).receiveResult(pick.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        return path
    }

    private fun submit(page: OrderCommentEditActivity, content: String) {
        page.findViewById<EditText>(R.id.et_order_comment_edit_content).setText(content)
        page.findViewById<Button>(R.id.btn_order_comment_submit).performClick()
    }

    @Test
    fun commentWithAPhotoIsRecorded() {
        TestMediaStore.install()
        val page = openFromDetail()
        pickPhoto(page)
        assertEquals("上传图片（1/3）", page.findViewById<TextView>(R.id.tv_order_comment_edit_image_count).text.toString())
        // the header, the photo and the add tile
        assertEquals(3, grid(page).adapter!!.itemCount)

        submit(page, "充电很快")
        await { page.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, order().get("commentStatus").asInt)
        val comment = backend.state().getAsJsonArray("orderComments").last().asJsonObject
        assertEquals(orderId, comment.get("chargeOrderId").asString)
        assertEquals("充电很快", comment.get("content").asString)
        assertEquals(5, comment.get("score").asInt)
        val images = comment.getAsJsonArray("images")
        assertEquals(1, images.size())
        assertTrue(images[0].asString.startsWith(backend.url() + "files/"))
    }

    @Test
    fun emptyCommentIsRefused() {
        val page = openFromDetail()
        submit(page, " ")
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertFalse(order().has("commentStatus") && order().get("commentStatus").asInt == 1)
    }

    @Test
    fun refusedUploadSubmitsNothing() {
        TestMediaStore.install()
        val page = openFromDetail()
        pickPhoto(page)
        UUCLoginManager.getInstance().saveAccessToken("expired")
        submit(page, "充电很快")
        await { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(page.isFinishing)
        assertNull(backend.state().getAsJsonArray("orderComments")?.firstOrNull { it.asJsonObject.get("chargeOrderId").asString == orderId })
    }

    @Test
    fun refusedStoragePermissionOpensNoAlbum() {
        val page = openFromDetail()
        chooseFromAlbum(page)
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(page).lastRequestedPermission.requestedPermissions[0])
        page.onRequestPermissionsResult(shadowOf(page).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请在设置中打开存储权限后再选择图片", ShadowToast.getTextOfLatestToast())
        val started = generateSequence { shadowOf(page).nextStartedActivityForResult }.toList()
        assertTrue(started.none { it.intent.component?.className == ImageSelectorActivity::class.java.name })
    }
}
