/*
 * Tests the page frame that BaseUiActivity gives its subclasses, using
 * ApplyFeedbackSuccessActivity as the sample page. It checks that the title is shown in the header
 * and that the page's own layout sits inside the frame's content container. It also checks that
 * the header's left button finishes the page. Config swaps in BaseApplication so the page runs
 * under that application class.
 */
package com.alrebex.sc.ui

import android.view.View
import android.widget.TextView
import com.alrebex.sc.ui.activity.ApplyFeedbackSuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A page built on BaseUiActivity: its layout sits in the content area under the header, the title
 * it sets shows in the header, and the header's back button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseUiActivityTest {

    @Test
    fun headerShowsTitleAndBackClosesThePage() {
        val activity = Robolectric.buildActivity(ApplyFeedbackSuccessActivity::class.java).setup().get()

        assertEquals("提交成功", activity.findViewById<TextView>(R.id.tv_header_title).text.toString())
        val close = activity.findViewById<View>(R.id.tv_apply_success_close)
        // The close button's parent is the page layout's root, and that root must be a direct
        // child of the frame's content area.
        assertTrue(close.parent.parent === activity.findViewById<View>(R.id.fl_base_content))

        // The header's left item acts as back and finishes the page.
        activity.findViewById<View>(R.id.header_left).performClick()
        assertTrue(activity.isFinishing)
    }
}
