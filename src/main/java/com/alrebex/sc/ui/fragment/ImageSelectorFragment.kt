package com.alrebex.sc.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.ui.activity.ImagePreviewActivity
import com.hd.imageselector.R
import unnamed.CommonAdapter
import unnamed.DensityUtils
import unnamed.ImageLoaderFacade
import unnamed.ImageScrollListener
import unnamed.MediaImageQuery
import unnamed.ViewHolder
import java.io.File

/**
 * 相册图片选择: the device's images (newest first) in a grid. With a limit of 1 a tap picks the
 * image; above 1 a tap on the mark toggles it, a tap on the image previews the album from there.
 * Results go to the host's [ImageSelectCallback].
 */
class ImageSelectorFragment : BaseUiFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    interface ImageSelectCallback {
        fun onSingleImageSelected(path: String)
        fun onImagesSelected(paths: ArrayList<String>)
        fun onImagesSelectCompleted(paths: ArrayList<String>)
        fun onCameraShot(imageFile: File)
    }

    private var maxCount = 1
    private var spanCount = 4
    private val selected = ArrayList<String>()
    private var adapter: ImageGridAdapter? = null
    private var emptyView: View? = null

    private val callback: ImageSelectCallback?
        get() = activity as? ImageSelectCallback

    override fun getLayoutId(): Int = R.layout.sc_ui_fragment_image_selector

    override fun initView(content: View) {
        maxCount = arguments?.getInt("image_select_max_count", 1) ?: 1
        spanCount = (arguments?.getInt("image_select_span_count", 4) ?: 4).coerceAtLeast(1)
        emptyView = content.findViewById(R.id.tv_image_selector_empty)
        val recyclerView: RecyclerView = content.findViewById(R.id.rv_image_selector)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView.addOnScrollListener(ImageScrollListener(requireActivity()))
        adapter = ImageGridAdapter(requireContext())
        recyclerView.adapter = adapter
    }

    override fun initData() {
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> = MediaImageQuery.createLoader(requireContext())

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val paths = MediaImageQuery.readPaths(data)
        adapter?.setData(paths)
        emptyView?.visibility = if (paths.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    private fun onImageClicked(position: Int) {
        val path = adapter?.getItem(position) ?: return
        if (maxCount <= 1) {
            callback?.onSingleImageSelected(path)
            return
        }
        val intent = Intent(context, ImagePreviewActivity::class.java)
            .putStringArrayListExtra("image_preview_list", ArrayList(adapter!!.datas))
            .putStringArrayListExtra("image_preview_selected_list", selected)
            .putExtra("image_select_max_count", maxCount)
            .putExtra("image_preview_current_position", position)
        startActivityForResult(intent, REQUEST_PREVIEW)
    }

    private fun onMarkClicked(path: String) {
        if (selected.contains(path)) {
            selected.remove(path)
        } else if (selected.size >= maxCount) {
            showToast(getString(R.string.image_select_limit, maxCount))
            return
        } else {
            selected.add(path)
        }
        adapter?.notifyDataSetChanged()
        callback?.onImagesSelected(selected)
    }

    /**
     * The preview hands back the edited selection; OK means the user finished there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PREVIEW) return
        data?.getStringArrayListExtra("image_preview_selected_list")?.let {
            selected.clear()
            selected.addAll(it)
        }
        adapter?.notifyDataSetChanged()
        if (resultCode == Activity.RESULT_OK) {
            callback?.onImagesSelectCompleted(selected)
        } else {
            callback?.onImagesSelected(selected)
        }
    }

    private inner class ImageGridAdapter(context: Context) : CommonAdapter<String>(context, R.layout.sc_ui_item_image_selector) {

        override fun convert(holder: ViewHolder?, path: String?, position: Int) {
            holder ?: return
            path ?: return
            val size = DensityUtils.getScreenWidth(mContext) / spanCount
            holder.convertView.layoutParams.height = size
            ImageLoaderFacade.display(holder.getView<ImageView>(R.id.iv_image_selector_item), path, R.drawable.image_select_default_error, size)
            holder.setVisible(R.id.iv_image_selector_check, maxCount > 1)
            holder.setImageResource(R.id.iv_image_selector_check,
                if (selected.contains(path)) R.drawable.icon_image_selected else R.drawable.icon_image_unselected)
            holder.setOnClickListener(R.id.iv_image_selector_item) { onImageClicked(position) }
            holder.setOnClickListener(R.id.iv_image_selector_check) { onMarkClicked(path) }
        }
    }

    companion object {
        private const val REQUEST_PREVIEW = 4099

        @JvmStatic
        fun newInstance(extras: Bundle?): ImageSelectorFragment =
            ImageSelectorFragment().apply { arguments = extras }
    }
}
