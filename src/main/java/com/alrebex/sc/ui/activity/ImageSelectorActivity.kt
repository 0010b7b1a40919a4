/*
 * Hosts the image selector fragment and turns its callbacks into an activity result. A single pick
 * or a camera shot finishes at once. Multi-select keeps the latest list and finishes when the
 * head-right button is pressed or the fragment reports completion. The maximum count comes from
 * the "image_select_max_count" extra and defaults to 1, which decides whether the counter and the
 * button are updated. Results go back as a string list extra named "image_select_result".
 */
package com.alrebex.sc.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alrebex.sc.ui.fragment.ImageSelectorFragment
import com.alrebex.sc.ui.util.ImageFileUtils
import com.hd.imageselector.R
import java.io.File

class ImageSelectorActivity : BaseFragmentActivity(), ImageSelectorFragment.ImageSelectCallback {

    /**
     * Latest selection. In multi-select it is the same list object the fragment passed in, not a
     * copy.
     */
    private var mSelectedList: ArrayList<String>? = null

    private var mMaxCount: Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        addFragmentNotToBackStack(ImageSelectorFragment.newInstance(intent.extras))
    }

    override fun initContentView() {
        super.initContentView()
        mMaxCount = intent.getIntExtra("image_select_max_count", 1)

        setTitleText(R.string.image_select_title)
        // 完成按钮初始不可用
        updateImageSelectCount(0)
    }

    private fun updateImageSelectCount(selectCount: Int) {
        // With the default max of 1 nothing is updated, so single-select never shows the counter.
        // With max 9 and 3 picked, the button is enabled and the subtitle is filled with 3 and 9.
        if (mMaxCount > 1) {
            setHeadRightEnabled(selectCount > 0)
            setSubtitle(getString(R.string.image_select_count_limit, selectCount, mMaxCount))
        }
    }

    override fun onHeadRightClicked() {
        onFinish(mSelectedList)
    }

    private fun onFinish(list: ArrayList<String>?) {
        // A null or empty list sets no result, so the caller sees the activity finish without
        // RESULT_OK.
        if (list != null && list.size > 0) {
            val intent = Intent()
            intent.putStringArrayListExtra("image_select_result", list)
            setResult(Activity.RESULT_OK, intent)
        }

        finishAfterTransition()
    }

    override fun onSingleImageSelected(path: String) {
        doSingleImage(path)
    }

    /**
     * Reuses the stored list, leaving it holding only this path before finishing.
     */
    private fun doSingleImage(path: String) {
        if (mSelectedList == null) {
            mSelectedList = ArrayList()
        }else {
            mSelectedList!!.clear()
        }
        mSelectedList!!.add(path)

        onFinish(mSelectedList)
    }

    override fun onImagesSelected(paths: ArrayList<String>) {
        mSelectedList = paths

        updateImageSelectCount(paths.size)
    }

    override fun onImagesSelectCompleted(paths: ArrayList<String>) {
        onFinish(paths)
    }

    override fun onCameraShot(imageFile: File) {
        // 将照片添加到相册
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ImageFileUtils.getUri(this, imageFile)))
        val path = imageFile.absolutePath
        doSingleImage(path)
    }

}
