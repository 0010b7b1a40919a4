/*
 * Lets the user score and comment on a charge order, attach up to MAX_IMAGE_COUNT photos, and send
 * everything through the presenter. A grid RecyclerView is wrapped in a HeaderAndFooterWrapper.
 * Its header collects the score and text. Below the header, the adapter holds one entry per chosen
 * image path plus an empty placeholder entry, which opens the image picker when tapped. mFileList
 * holds the chosen files in the same order as the adapter's path entries. The picker callback and
 * onDelete update both together, and submit sends mFileList.
 */
package com.alrebex.sc.charge.activity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.view.OrderCommentEditHeader
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.ui.activity.BaseImageSelectorActivity

import java.io.File

import unnamed.HeaderAndFooterWrapper
import unnamed.MultiItemTypeAdapter
import unnamed.OrderCommentEditContract
import unnamed.OrderCommentEditPresenter
import unnamed.OrderCommentImageSelectAdapter

class OrderCommentEditActivity : BaseImageSelectorActivity<OrderCommentEditPresenter, OrderCommentEditContract.View>(), MultiItemTypeAdapter.OnItemClickListener, OrderCommentImageSelectAdapter.OnDeleteListener, OrderCommentEditContract.View {

    @JvmField
    @Autowired(name = "param_charge_order_id")
    var chargeOrderId: String? = null
    @JvmField
    @Autowired(name = "param_start_charge_seq")
    var startChargeSeq: String? = null

    private lateinit var mAdapter: OrderCommentImageSelectAdapter

    private var mHeaderView: OrderCommentEditHeader? = null

    override val layoutId = R.layout.sc_charge_activity_order_comment_edit

    override fun initData() {
        super.initData()
        // Starts each screen with no attached files, so the header count and the grid both begin
        // at zero.
        mFileList.clear()
    }

    override fun initPresenter(): OrderCommentEditPresenter = OrderCommentEditPresenter()

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_charge_order_comment_edit_title)
        findViewById<Button>(R.id.btn_order_comment_submit)?.setOnClickListener {
            mPresenter?.apply {
                // The score is truncated to an integer string, so 4.5 becomes "4" and a missing
                // header gives "0". Null ids and text are sent as empty strings.
                submitComment(this@OrderCommentEditActivity, chargeOrderId ?: "", startChargeSeq ?: "", "${(mHeaderView?.score ?: 0f).toInt()}", mHeaderView?.content ?: "", mFileList)
            }
        }

        val recyclerView: RecyclerView = findViewById(R.id.rv_comment_edit)
        // The span count equals the image limit, so all three slots fit on one row.
        recyclerView.layoutManager = GridLayoutManager(this@OrderCommentEditActivity, MAX_IMAGE_COUNT)

        mAdapter = OrderCommentImageSelectAdapter(this@OrderCommentEditActivity)
        mAdapter.listener = this@OrderCommentEditActivity
        mAdapter.setOnItemClickListener(this@OrderCommentEditActivity)
        mWrapper = HeaderAndFooterWrapper(mAdapter)
        mHeaderView = OrderCommentEditHeader(this@OrderCommentEditActivity)
        mHeaderView?.setImageCount(mFileList.size, MAX_IMAGE_COUNT)

        mWrapper.addHeaderView(mHeaderView)
        findViewById<RecyclerView>(R.id.rv_comment_edit).adapter = mWrapper
        // The grid starts with only the placeholder entry.
        mAdapter.clearData()
        mAdapter.addItem("")
        mWrapper.notifyDataSetChanged()
    }

    override fun handleFilePathCallback(paths: List<String>?) {
        // Only the first returned path is attached. A null list returns without changes.
        val path = paths?.get(0) ?: return
        val file = File(path)
        mFileList.add(file)
        mHeaderView?.setImageCount(mFileList.size, MAX_IMAGE_COUNT)

        // Trace for a second photo: [img1, placeholder] becomes [img1], then [img1, img2]. Since 2
        // < 3, a new placeholder is appended. For a third photo the count reaches 3, so no
        // placeholder is added back.
        mAdapter.removePlaceholder()
        mAdapter.addItem(file.absolutePath)
        if (mAdapter.itemCount >= MAX_IMAGE_COUNT) {
            mWrapper.notifyDataSetChanged()
        } else {
            mAdapter.addItem("")
            mWrapper.notifyDataSetChanged()
        }
    }

    override fun onSubmitSuccess() {
        // Skips the toast and the finish when a late callback arrives after the activity has
        // already begun finishing.
        if (!isFinishing) {
            showToast(R.string.sc_charge_order_comment_success)
            finishAfterTransition()
        }
    }

    override fun onDelete(position: Int) {
        // The same position indexes both lists, which depends on the placeholder always being
        // last.
        mFileList.removeAt(position)

        mAdapter.removeItem(position)
        mHeaderView?.setImageCount(mFileList.size, MAX_IMAGE_COUNT)

        // With 3 photos there is no placeholder, so deleting one leaves 2 files, and 2 + 1 >= 3
        // restores it. Deleting from 2 photos leaves 1 file, and the existing placeholder stays.
        if (mFileList.size + 1 >= MAX_IMAGE_COUNT) {
            mAdapter.addItem("")
            mWrapper.notifyDataSetChanged()
        } else {
            mWrapper.notifyDataSetChanged()
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        // Returns false, so long presses are not consumed.
        return false
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        mAdapter.getItem(position).apply {
            if (isNullOrEmpty()) {
                showImageSelectDialog()
            } else {
                // The viewer is given a one-item list holding only the tapped path.
                PhotoViewer.setData(arrayListOf(this)).setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                    override fun show(iv: ImageView, url: String, callback: PhotoFragment.LoadingListener?) {
                        callback?.showLoading()

                        ImageLoader.loadImage(this@OrderCommentEditActivity, iv, url, object : RequestListener<Drawable> {
                            // Returning false lets Glide continue its default failure handling
                            // after the toast.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                showToast(getString(R.string.sc_charge_load_pic_error))
                                return false
                            }
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // Returning false lets Glide place the drawable into the ImageView
                                // itself.
                                callback?.hideLoading()
                                return false
                            }
                        }
                        )
                    }
                }).start(this@OrderCommentEditActivity)
            }
        }
    }

    override fun onSubmitError(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    companion object {
        /**
         * This limit sets the grid span, the count shown in the header and the point at which the
         * placeholder is dropped.
         */
        private const val MAX_IMAGE_COUNT = 3
    }

    private var mFileList: ArrayList<File>  = ArrayList()
    private lateinit var mWrapper: HeaderAndFooterWrapper
}
