/*
 * Runs the screen for writing a station comment: a header with rating, tags and text sits above a
 * three-column grid of picked images, and the presenter loads tags and submits. Grid entries are
 * image paths plus one trailing empty string that acts as the "add image" slot, and mFileList
 * holds the matching files in the same order. The submit button is enabled only while the header
 * reports a positive rating and at least one tag. Back and the left header button both ask for
 * confirmation before leaving.
 */
package com.alrebex.sc.stationmap.activity

import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.stationmap.R
import unnamed.CommentImageSelectAdapter
import com.alrebex.sc.stationmap.bean.CommentTagListBean
import com.alrebex.sc.stationmap.contract.StationCommentEditContract
import unnamed.StationCommentEditPresenter
import com.alrebex.sc.stationmap.view.CommentEditHeader
import com.alrebex.sc.ui.activity.BaseImageSelectorActivity
import unnamed.MultiItemTypeAdapter
import unnamed.HeaderAndFooterWrapper
import com.alrebex.sc.ui.view.ScCommonDialog.ButtonCallback
import com.alrebex.sc.ui.view.ScCommonDialog
import kotlinx.android.synthetic.main.sc_station_activity_comment_edit.*
import java.io.File

class StationCommentEditActivity : BaseImageSelectorActivity<StationCommentEditPresenter, StationCommentEditContract.View>(),
    StationCommentEditContract.View,
    CommentImageSelectAdapter.OnDeleteListener,
    MultiItemTypeAdapter.OnItemClickListener,
    CommentEditHeader.OnRatingBarChangeListener {

    @Autowired(name = "param_station_uuid") @JvmField var stationUuid: String? = null
    private lateinit var mAdapter: CommentImageSelectAdapter
    private lateinit var mWrapper: HeaderAndFooterWrapper
    private var mHeaderView: CommentEditHeader? = null
    /**
     * Holds one file per image entry, in grid order, so onDelete removes the same position from
     * both this list and the adapter.
     */
    private val mFileList: ArrayList<File> = ArrayList()

    override val layoutId: Int = R.layout.sc_station_activity_comment_edit

    override fun initPresenter(): StationCommentEditPresenter = StationCommentEditPresenter()

    override fun initData() {
        super.initData()
        mFileList.clear()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_comment_edit_title)
        setHeadRightText(R.string.sc_station_comment_edit_submit)
        setHeadRightEnabled(false)
        setHeadRightTextColor(R.color.sc_station_comment_color_no_submit)
        rv_comment_edit.layoutManager = GridLayoutManager(this, 3)
        mAdapter = CommentImageSelectAdapter(this)
        mAdapter.listener = this
        mAdapter.setOnItemClickListener(this)
        mWrapper = HeaderAndFooterWrapper(mAdapter)
        mHeaderView = CommentEditHeader(this)
        mHeaderView?.listener = this
        mWrapper.addHeaderView(mHeaderView)
        rv_comment_edit.adapter = mWrapper
        mAdapter.clearData()
        // The empty string is the add slot; onItemClick opens the image picker only for an empty
        // entry.
        mAdapter.addItem("")
        mWrapper.notifyDataSetChanged()
        mPresenter?.run {
            val pre = this as? StationCommentEditPresenter
            pre?.loadCommentTags()
        }
    }

    override fun onHeadRightClicked() {
        mPresenter?.run {
            val pre = this as? StationCommentEditPresenter
            // The float score is truncated, so 4.5 is sent as "4", and a missing header sends "0".
            pre?.submit(this@StationCommentEditActivity, stationUuid,
                (mHeaderView?.score ?: 0f).toInt().toString(), mHeaderView?.commentTag, mHeaderView?.content ?: "", mFileList)
        }
    }

    override fun handleFilePathCallback(list: List<String>?) {
        // Only the first returned path is used, one image per pick.
        val path = list?.get(0)
        path?.let {
            val file = File(path)
            mFileList.add(file)
            // Drops the trailing add slot, appends the image, then restores the slot only while
            // fewer than six entries exist. For example, picking the sixth image leaves six images
            // and no slot.
            mAdapter.removeItem(mAdapter.itemCount - 1)
            mAdapter.addItem(file.absolutePath)
            if (mAdapter.itemCount >= 6) {
                mWrapper.notifyDataSetChanged()
            } else {
                mAdapter.addItem("")
                mWrapper.notifyDataSetChanged()
            }
        }
    }

    override fun onDelete(position: Int) {
        // The position is an adapter position and is also used directly as an mFileList index,
        // relying on the two lists staying aligned.
        mFileList.removeAt(position)
        mAdapter.removeItem(position)
        // A full grid had no add slot; put it back once an image is removed
        if ((mFileList.size + 1) >= 6) {
            mAdapter.addItem("")
            mWrapper.notifyDataSetChanged()
        } else {
            mWrapper.notifyDataSetChanged()
        }
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // An empty or null entry is the add slot, and tapping an image does nothing.
        val url = mAdapter.getItem(position) as String?
        if (url.isNullOrEmpty()) {
            showImageSelectDialog()
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false

    override fun onGetCommentTagError(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun onSubmitSuccess() {
        // Guarded so finishing is not requested twice while the activity is already closing.
        showToast(R.string.sc_station_map_comment)
        if (!isFinishing) {
            finishAfterTransition()
        }
    }

    override fun onGetCommentTagSuccess(bean: CommentTagListBean?) {
        // The comment list is made visible when the tags arrive.
        rv_comment_edit?.visibility = View.VISIBLE
        mHeaderView?.setCommentTag(bean)
    }

    override fun onSubmitError(code: Int?, message: String?) {
        showToast(message ?: "")
        // Only the error path hides the loading state here; success finishes the screen instead.
        hideLoading()
    }

    override fun onRatingBarChange(rating: Float, tagArray: SparseIntArray?) {
        // Submit needs both a rating above zero and a non-empty tag selection.
        if (rating > 0 && tagArray != null && tagArray.size() > 0) {
            setHeadRightEnabled(true)
            setHeadRightTextColor(R.color.sc_station_comment_color_submit)
        } else {
            setHeadRightEnabled(false)
            setHeadRightTextColor(R.color.sc_station_comment_color_no_submit)
        }
    }

    override fun onHeadLeftClicked() {
        showExitDialog()
    }

    override fun onBackPressed() {
        // Does not call super, so back never closes the screen without the confirmation dialog.
        showExitDialog()
    }

    private fun showExitDialog() {
        if (!isFinishing) {
            ScCommonDialog.newInstance().setShowCancelBtn(true)
                .setContentStr(getString(R.string.sc_station_make_sure_exit_edit_status))
                .setButtonCallback(object : ButtonCallback {
                    override fun onButtonClick(buttonIndex: Int) {
                        // Only button 0 leaves the screen; any other index just closes the dialog.
                        if (buttonIndex == 0) {
                            finishAfterTransition()
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
        }
    }
}
