/*
 * Builds a correction-feedback form: a three-column grid whose header lists correction options and
 * takes text, followed by up to six picked images, plus a submit button. Image paths live in the
 * adapter, with an empty string as the trailing "add" slot, while the matching File objects are
 * kept in fileList in the same order. initView must run before addUpLoadFile or onDelete, which
 * silently do nothing while the adapter is null. The first time the fragment becomes visible, the
 * options for the subclass's type are loaded, and the header and button are shown only if that
 * list is non-empty.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.OnErrorCorrectionListener
import com.alrebex.sc.stationmap.activity.OnErrorCorrectionSelectListener
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean
import com.alrebex.sc.stationmap.view.ErrorCorrectionHeader
import kotlinx.android.synthetic.main.sc_station_map_fragment_error_correction.*
import java.io.File

/**
 * Des: 纠错反馈
 */
abstract class AbsErrorCorrectionFragment : BaseLazyFragment<ErrorCorrectionPresenter, ErrorCorrectionContract.View>(),
        ImageSelectAdapter.OnDeleteListener, ErrorCorrectionContract.View,
        MultiItemTypeAdapter.OnItemClickListener, OnErrorCorrectionSelectListener {

    // 列表适配器
    private var imageAdapter: ImageSelectAdapter? = null

    private var wrapper: HeaderAndFooterWrapper? = null

    var stationUuid: String? = null

    private var headerView: ErrorCorrectionHeader? = null

    /**
     * Parallel to the adapter's non-placeholder items: index i here is the file for adapter item
     * i, which onDelete relies on.
     */
    private val fileList = ArrayList<File>()

    /**
     * 创建 presenter
     */
    override fun initPresenter(): ErrorCorrectionPresenter {
        return ErrorCorrectionPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.sc_station_map_fragment_error_correction
    }

    override fun initData() {
        super.initData()
        fileList.clear()
    }

    override fun initView(content: View) {
        super.initView(content)

        rv_error_correction.layoutManager = GridLayoutManager(context, 3)
        imageAdapter = ImageSelectAdapter(context!!)
        imageAdapter?.listener = this
        imageAdapter?.setOnItemClickListener(this)
        wrapper = HeaderAndFooterWrapper(imageAdapter)
        headerView = ErrorCorrectionHeader(context)
        headerView?.setListener(this)
        wrapper?.addHeaderView(headerView!!)
        rv_error_correction.adapter = wrapper

        imageAdapter?.clearData()
        // 增加占位图
        imageAdapter?.addItem("")
        wrapper?.notifyDataSetChanged()
        // 提交
        btn_submit_error_correction?.setOnClickListener {
            // Sends the subclass type, the externally set stationUuid, the header's checked
            // options and text, and all files added so far.
            headerView?.let {
                mPresenter?.submitErrorCorrection(
                        it.context,
                        type,
                        stationUuid,
                        it.getCheckedList(),
                        it.getContent(),
                        fileList
                )
            }
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        mPresenter?.loadErrorConfig(type)
    }

    fun addUpLoadFile(file: File) {
        if (imageAdapter != null && wrapper != null) {
            fileList.add(file)
            // Drops the trailing empty slot before appending, so the real image lands where the
            // slot was.
            imageAdapter!!.removePlaceholder()
            imageAdapter!!.addItem(file.absolutePath)
            // Caps the grid at six cells: with five images already present, the new one makes six
            // items and no empty slot is re-added.
            if (imageAdapter!!.itemCount >= 6) {
                wrapper!!.notifyDataSetChanged()
            } else {
                imageAdapter!!.addItem("")
                wrapper!!.notifyDataSetChanged()
            }
        }
    }


    override fun onDelete(position: Int) {
        if (imageAdapter != null && wrapper != null) {
            // 移除图片
            fileList.removeAt(position)

            imageAdapter!!.removeItem(position)
            // After the delete, a count of five means the grid was full with no slot, so one is
            // appended; for example, deleting one of three images leaves two, and the existing
            // slot stays.
            if (fileList.size + 1 >= 6) {
                imageAdapter!!.addItem("")
                wrapper!!.notifyDataSetChanged()
            } else {
                wrapper!!.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (activity is OnErrorCorrectionListener) {
            val path = imageAdapter?.getItem(position)
            // Only the empty slot opens the host activity's file picker; tapping an existing image
            // does nothing.
            if (path.isNullOrEmpty()) {
                (activity as OnErrorCorrectionListener).onSelectFile(position, 0)
            }
        }
    }

    override fun onItemLongClick(
            view: View?,
            holder: RecyclerView.ViewHolder?,
            position: Int
    ): Boolean {
        return false
    }

    override fun onSubmitError(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun queryConfig(list: List<ErrorCorrectionBean>?) {
        if (list != null && list.isNotEmpty()) {
            rv_error_correction?.visibility = View.VISIBLE
            btn_submit_error_correction?.visibility = View.VISIBLE
            // The header shows the loaded options; the list and button are shown only on this
            // path.
            headerView?.bindData(list)
        } else {
            showErrorView()
        }
    }

    override fun queryConfigError(code: Int?, message: String?) {
        showErrorView()
    }

    override fun onSubmitSuccess() {
        showToast(R.string.sc_station_detail_submit_success)
        activity?.run {
            // Skips the finish call if the activity is already closing.
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
    }

    override fun onSelect() {
        headerView?.let {
            val checked = it.getCheckedList()
            // Submit is enabled only while at least one option is checked.
            btn_submit_error_correction.isEnabled = checked.isNotEmpty()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * get type
     */
    abstract var type: Int

}
