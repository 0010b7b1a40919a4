/*
 * Lets the user write a station guide as rich text that mixes paragraphs and images, then submits
 * it through the presenter. initData installs an ImageLoader-based loader on the shared
 * RichTextConfig singleton, and onDestroy removes it, so the editor renders images through this
 * activity only while it lives. Images from the base selector are inserted into the editor, and
 * tapping one opens it in PhotoViewer. On submit, getEditData flattens the editor into an
 * HTML-like string and refills mFileList with the image files. The presenter receives both,
 * together with stationUuid, and answers through onSubmitSuccess or onSubmitError.
 */
package com.alrebex.sc.stationmap.activity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.view.richtext.RichTextEditor
import com.alrebex.sc.stationmap.view.richtext.RichTextImageLoader
import com.alrebex.sc.stationmap.view.richtext.RichTextConfig
import com.alrebex.sc.ui.activity.BaseImageSelectorActivity
import com.alrebex.sc.ui.view.ScCommonDialog.ButtonCallback
import com.alrebex.sc.ui.view.ScCommonDialog
import kotlinx.android.synthetic.main.sc_station_activity_guide_edit.*
import unnamed.StationMapRouter
import com.alrebex.sc.stationmap.contract.StationGuideEditContract
import unnamed.StationGuideEditPresenter
import java.io.File

class StationGuideEditActivity : BaseImageSelectorActivity<StationGuideEditPresenter, StationGuideEditContract.View>(), StationGuideEditContract.View {

    override val layoutId: Int = R.layout.sc_station_activity_guide_edit

    // 站点id
    @JvmField
    var stationUuid: String? = null

    // 图片
    private var mFileList = ArrayList<File>()

    override fun initPresenter(): StationGuideEditPresenter {
        return StationGuideEditPresenter()
    }

    override fun initData() {
        super.initData()

        mFileList.clear()

        // The anonymous loader captures this activity and sits on a process-wide singleton, which
        // is why onDestroy resets it to null.
        RichTextConfig.getInstance().setImageLoader(object : RichTextImageLoader {
            override fun loadImage(url: String, iv: ImageView, defaultResId: Int) {
                ImageLoader.loadImage(this@StationGuideEditActivity, iv, url)
            }
        })
    }

    override fun initContentView() {
        super.initContentView()

        this.setTitleText(R.string.sc_station_guide_edit_title)
        this.setHeadRightText(R.string.sc_station_comment_edit_submit)
        this.setHeadRightTextColor(R.color.sc_station_comment_color_submit)

        iv_guide_image_select?.setOnClickListener {
            // Selection is blocked once the editor reports exactly 9 image paths; with 0 to 8
            // paths, the selector dialog opens.
            if (et_rich_text_editor.imagePaths?.isNotEmpty() == true && et_rich_text_editor.imagePaths.size == 9) {
                showToast(R.string.sc_station_guide_max_pic_tips)
            } else {
                showImageSelectDialog()
            }
        }

        et_rich_text_editor?.setOnRtImageClickListener(object : RichTextEditor.OnRtImageClickListener {
            override fun onImageClick(v: View?, url: String?) {
                // A null url does nothing; otherwise the viewer shows a single-item list.
                url?.let {
                    PhotoViewer
                        .setData(arrayListOf(it))
                        .setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                            override fun show(iv: ImageView, url: String, pcb: PhotoFragment.LoadingListener?) {
                                pcb?.showLoading()
                                ImageLoader.loadImage(this@StationGuideEditActivity, iv, url, object : RequestListener<Drawable> {
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        showToast(getString(R.string.sc_station_load_pic_error))
                                        // Returning false in both callbacks keeps Glide's default
                                        // handling, so on success the drawable is still set on iv.
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        pcb?.hideLoading()
                                        return false
                                    }
                                })
                            }
                        }).start(this@StationGuideEditActivity)
                }
            }
        })
    }

    override fun handleFilePathCallback(paths: List<String>?) {
        // Only the first returned path is inserted, so each callback adds one image to the editor.
        paths?.get(0)?.let { url ->
            et_rich_text_editor?.insertImage(url)
        }
    }

    override fun onHeadRightClicked() {
        // Content is collected before validation; an empty result, including one caused by
        // buildEditData throwing, stops submission with a toast.
        getEditData().let {
            if (it.isEmpty()) {
                showToast("指引内容不能为空")
                return
            }

            hideLoading()

            // mFileList now holds the files gathered by the getEditData call just above.
            mPresenter?.submitInfo(this, stationUuid, it, mFileList)
        }
    }

    override fun onSubmitError(code: Int?, message: String?) {
        hideLoading()

        // A null message falls back to empty toast text.
        showToast(message ?: "")
    }

    override fun onSubmitSuccess() {
        hideLoading()

        StationMapRouter.startApplySuccess(this, getString(R.string.sc_station_guide_list_subtitle))

        // The success screen opens first, then this editor closes unless it is already finishing.
        if (!isFinishing) {
            finishAfterTransition()
        }
    }

    /**
     * Walks the editor's items in order. A text item is appended as is, and an image item becomes
     * <img src="path"/> while its File is added to mFileList. For example, text "A", an image at
     * /x.jpg, then text "B" yield A<img src="/x.jpg"/>B and one file. When an item has text, its
     * imagePath is ignored, and an item with neither is skipped.
     */
    private fun getEditData(): String {
        val content = StringBuilder()
        try {
            val editList = et_rich_text_editor.buildEditData()
            mFileList.clear()

            editList.forEach { builder ->
                when {
                    builder.text != null -> content.append(builder.text)
                    builder.imagePath != null -> {
                        File(builder.imagePath).let { mFileList.add(it) }
                        content.append("<img src=\"").append(builder.imagePath).append("\"/>")
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception, whatever was appended so far is still returned.
            e.printStackTrace()
        }

        return content.toString()
    }

    override fun onDestroy() {
        super.onDestroy()

        RichTextConfig.getInstance().setImageLoader(null)
    }

    override fun onHeadLeftClicked() {
        // The header back button and system back both go through the confirmation dialog instead
        // of closing directly.
        showExitDialog()
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        // No dialog is shown over a screen that is already closing.
        if (isFinishing) {
            return
        }

        ScCommonDialog
            .newInstance()
            .setShowCancelBtn(true)
            .setContentStr(getString(R.string.sc_station_make_sure_exit_edit_status))
            .setButtonCallback(object : ButtonCallback {
                override fun onButtonClick(buttonFlag: Int) {
                    // Only button flag 0 closes the editor; any other flag leaves the draft open.
                    if (buttonFlag == 0) {
                        finishAfterTransition()
                    }
                }
            })
            .show(supportFragmentManager, "sc_dialog")
    }
}
