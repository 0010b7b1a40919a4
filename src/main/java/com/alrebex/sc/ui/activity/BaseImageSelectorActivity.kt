/*
 * Lets subclass activities get an image path, either from a new camera photo or from a gallery
 * picker, and passes the result to handleFilePathCallback. showImageSelectDialog opens a bottom
 * popup whose buttons go through onClick to permission requests. PermissionsDispatcher, enabled by
 * @RuntimePermissions, then calls the granted, denied or never-ask-again method. Once permission
 * is granted, the camera route writes into photoFile and the gallery route starts
 * ImageSelectorActivity. onActivityResult matches the two request codes and forwards the paths.
 * The window is dimmed while the popup is open and restored when it closes.
 */
package com.alrebex.sc.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import unnamed.CameraIntentHelper
import unnamed.TimeUtils
import java.io.File
import java.util.Locale

/**
 *  图片选择相关
 */
@RuntimePermissions
abstract class BaseImageSelectorActivity<P : BasePresenter<V>, V : IBaseView> : BaseMvpActivity<P, V>(),
    View.OnClickListener {

    var locationParent: View? = null

    /**
     * A new popup is created on each showImageSelectDialog call; onClick dismisses whichever
     * instance is current.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Set by startTakePhoto before the camera is launched; onActivityResult takes the path from
     * this field rather than from the returned intent.
     */
    private var photoFile: File? = null

    companion object {
        /**
         * Distinct request codes let onActivityResult tell a gallery pick apart from a camera
         * shot.
         */
        private const val requestCodePickPhoto = 4098
        private const val requestCodeTakePhoto = 4096
    }

    /**
     * 图片选择
     */
    fun showImageSelectDialog() {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.sc_ui_dialog_image_selector, null)

        popupWindow = PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup or a back press dismiss it.
        popupWindow?.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent))
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        // Restores full opacity whenever the popup closes by any route, undoing the 0.5 dim
        // applied after showing.
        popupWindow?.setOnDismissListener { setWindowAlpha(1f) }

        contentView?.run {
            findViewById<View>(R.id.v_image_select_outside_popup)?.setOnClickListener(this@BaseImageSelectorActivity)
            findViewById<TextView>(R.id.tv_image_select_by_camera)?.setOnClickListener(this@BaseImageSelectorActivity)
            findViewById<TextView>(R.id.tv_image_select_by_gallery)?.setOnClickListener(this@BaseImageSelectorActivity)
            findViewById<TextView>(R.id.tv_image_select_cancel)?.setOnClickListener(this@BaseImageSelectorActivity)
        }

        // The popup is anchored at the bottom of the content layout; getContentLayout must not
        // return null here, or the !! throws.
        popupWindow?.showAtLocation(getContentLayout()!!, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.5f)
    }

    /**
     * 图片选择弹窗
     */
    override fun onClick(view: View?) {
        view ?: return
        when (view.id) {
            // These branches only request a permission; the camera or picker is launched later by
            // the matching @NeedsPermission method once the permission is granted.
            R.id.tv_image_select_by_camera -> requestCameraPermission()
            R.id.tv_image_select_by_gallery -> requestStoragePermission()
            R.id.v_image_select_outside_popup -> {
            }
            R.id.tv_image_select_cancel -> {
            }
        }
        // Whichever view was tapped, including the outside area and cancel, which have no action
        // of their own, the popup is dismissed here.
        popupWindow?.dismiss()
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha
     * 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        // Both alpha and dimAmount get the same value, so 0.5 gives half transparency with half
        // dim, and 1 resets both.
        lp.dimAmount = alpha
        window.attributes = lp
    }

    /**
     * 动态申请相机权限
     */
    private fun requestCameraPermission() {
        this.requestPermissionCameraWithPermissionCheck()
    }

    /**
     * 动态申请硬盘读写权限
     */
    private fun requestStoragePermission() {
        this.requestPermissionReadStorageWithPermissionCheck()
    }

    /**
     * 动态申请相机权限成功
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun onPermissionCameraGranted() {
        startTakePhoto()
    }

    /**
     * 动态申请相机权限失败
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    internal fun onPermissionCameraDenied() {
        showToast(R.string.camera_permission_denied_tips)
    }

    /**
     * 不再提示申请相机权限
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    internal fun onPermissionCameraNeverAskAgain() {
        showToast(R.string.camera_permission_denied_tips)
    }

    /**
     * 动态申请硬盘读写权限成功
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    internal fun onPermissionReadStorageGranted() {
        // maxCount(1) limits the pick to one image, and spanCount(4) shows four per row; the
        // result comes back to onActivityResult under requestCodePickPhoto.
        com.hd.imageselector.ImageSelector
            .create().maxCount(1) //最多允许选择的图片数
            .spanCount(4) //选择每行的图片数量
            .start(this, requestCodePickPhoto, ImageSelectorActivity::class.java)
    }

    /**
     * 动态申请硬盘读写权限失败
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    internal fun onPermissionReadStorageDenied() {
        showToast(R.string.write_storage_permission_denied_tips)
    }

    /**
     * 不再提示申请硬盘读写权限
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    internal fun onPermissionStorageNeverAskAgain() {
        showToast(R.string.write_storage_permission_denied_tips)
    }

    /**
     * 动态申请权限, 注册回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the dispatcher's generated overload, which picks the granted,
        // denied or never-ask-again method.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result is dropped, for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            requestCodeTakePhoto -> {
                // The camera wrote into the file prepared by startTakePhoto, so its path is
                // wrapped as a one-element list; if photoFile is null, nothing is forwarded.
                this.photoFile?.run {
                    val filePaths = arrayOf(this.path)
                    val fileList = filePaths.toList()
                    handleFilePathCallback(fileList)
                }
            }
            requestCodePickPhoto -> {
                data?.run {
                    // The picker returns its paths under the image_select_result extra; a missing
                    // extra gives null, which handleSelectedPaths ignores.
                    val pathList: ArrayList<String>? = getStringArrayListExtra("image_select_result")
                    handleSelectedPaths(pathList)
                }
            }
        }
    }

    private fun startTakePhoto() {
        // getExternalFilesDir can return null, which would throw at the !!.
        val photoDir = "${this.getExternalFilesDir(null)!!}/image/camera/"
        val timeStamp: String = TimeUtils.nowString()
        // The file name comes from the current time: a timestamp T gives charge_T.jpg inside
        // image/camera/.
        val photoName = String.format(Locale.getDefault(), "charge_%s.jpg", timeStamp)
        photoFile = File(photoDir, photoName)
        val fileCreateDir: File? = photoFile?.parentFile
        // Creates the missing image/camera directories so the camera has a place to write; the
        // result of mkdirs is not checked.
        if (fileCreateDir != null && !fileCreateDir.exists()) {
            fileCreateDir.mkdirs()
        }
        val takePictureIntent: Intent = CameraIntentHelper.createCameraIntent(this, photoFile)
        this.startActivityForResult(takePictureIntent, requestCodeTakePhoto)
    }

    private fun handleSelectedPaths(pathList: List<String>?) {
        // Null and empty lists return without calling handleFilePathCallback, so subclasses get
        // only a non-empty list from the gallery route.
        pathList ?: return
        if (pathList.size <= 0) {
            return
        }
        handleFilePathCallback(pathList)
    }

    /**
     * Receives the chosen paths: either the one camera file path or the list returned by the
     * gallery picker.
     */
    abstract fun handleFilePathCallback(paths: List<String>?)
}
