/*
 * Combines a camera scanner from the Huawei scan kit with a ScanBoxView frame overlay inside one
 * FrameLayout. Decoded QR text goes to a ScanDelegate, with a beep. Construction adds only the
 * overlay and the beep manager. The camera view appears only after initRemoteView, so the
 * lifecycle, flashlight and pause/resume calls do nothing before it runs. The isScan flag keeps
 * pause and resume from reaching the scanner twice in a row.
 */
package cn.alrebex.it.common.zxing.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import unnamed.BeepManager
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

class HwScanView:FrameLayout {

  private var scanBoxView:ScanBoxView ?= null
  private var beepManager: BeepManager? = null
  private var remoteView: RemoteView?=null
  /*
   * 当前是否是离线模式
   */
  private var isNetOffline:Boolean = false

  /**
   * Stores the flag and passes it to the overlay, which the constructor has already built.
   */
  fun isNetOffline(isNetOffline:Boolean){
    this.isNetOffline = isNetOffline
    scanBoxView?.setNetOffline(isNetOffline)
  }

  /**
   * Starts false, so the first resume reaches the scanner, and a pause before any resume is
   * skipped.
   */
  private var isScan:Boolean = false

  /**
   * 是否显示了扫描边筐
   */
  fun isScanBoxShow():Boolean{
    return scanBoxView?.isScanBoxShow() ?: false
  }

  private var delegate:ScanDelegate ?= null

  interface ScanDelegate{

    /**
     * 扫描二维码成功
     */
    fun onScanQRCodeSuccess(result:String?,isByScan:Boolean)

  }

  constructor(context: Context):this(context,null){

  }


  constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0){
  }

  /**
   * Both shorter constructors end here, so every instance gets the overlay and the beep manager
   * before any other call.
   */
  constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
    initViews(context,attrs)
    initBeepManager(context)
  }

  private fun initViews(context: Context,attrs: AttributeSet?){
    //初始化扫描用的取景框
    scanBoxView = ScanBoxView(context)
    scanBoxView?.initCustomAttrs(null,attrs)
    addView(scanBoxView)
  }

  private fun initBeepManager(context: Context){
    beepManager = BeepManager(context)
  }

  /*
   * 图片中是否有二维码
   */
  fun decodeWithBitmap(context: Context, bitmap:Bitmap) {
    var options:HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
    var result = ScanUtil.decodeWithBitmap(context,bitmap,options)
    //若未解析到条码，则result为null
    var res = if(result != null && result.size > 0 && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) result[0].originalValue//显示条码信息
    else "" //提示用户

    Log.d("HwScanView","decodeWithBitmap result is " + res)

    beepManager?.playBeep() //播放提示音

    // The delegate is set only by initRemoteView, so a photo decode before that call reports
    // nothing. isByScan is true here as well.
    delegate?.onScanQRCodeSuccess(res,true)
  }

  /**
   * 初始化扫描控件-RemoteView
   *
   */
  fun initRemoteView(activity:Activity,savedInstanceState: Bundle?,delegate: ScanDelegate?){
    this.delegate = delegate

    remoteView = RemoteView.Builder().setContext(activity).setFormat(HmsScan.QRCODE_SCAN_TYPE).build()

    remoteView?.setOnResultCallback(object : OnResultCallback {
      //监听扫描结果回调
      override fun onResult(result: Array<HmsScan>?) {
        //若未解析到二维码，则result为null，不回传结果
        if(result != null && result.size > 0 && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
          var res = result[0].originalValue //显示二维码信息

          Log.d("HwScanView","scan qr result is " + res)

          beepManager?.playBeep() //播放提示音

          // This calls the delegate parameter captured by the callback, not the field.
          delegate?.onScanQRCodeSuccess(res,true)
        }

      }

    })

    // 绑定onCreate()生命周期回调
    remoteView?.onCreate(savedInstanceState)

    // 为RemoteView内含的surfaceCreate设置占位layout
    val params = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
    // Index 0 puts the camera view below the overlay added in the constructor, so the frame is
    // drawn over the preview.
    addView(remoteView,0,params)

  }

  /**
   * 切换闪光灯状态，并返回状态
   */
  fun changedFlashLight():Boolean?{
    switchLight()
    // Returns null when initRemoteView has not run.
    return getLightStatus()
  }
  
  /*
   * 关闭闪光灯
   */
  fun closeFlashlight(){
    // Comparing with true treats a null status as off, so nothing is switched.
    if(getLightStatus() == true){
        switchLight()
    }
  }

  /**
   *
   * 获取闪光灯状态
   */
  private fun getLightStatus():Boolean?{
    return remoteView?.getLightStatus()
  }
  
  /**
   * 打开或关闭闪光灯
   */
  private fun switchLight(){
    remoteView?.switchLight()
  }

  fun onStart(){
    Log.d(TAG,"onStart")
    // 绑定onStart()生命周期回调
    remoteView?.onStart()
  }

  fun onResume(){
    Log.d(TAG,"onResume")
    //绑定onResume()生命周期回调
    remoteView?.onResume()
  }

  fun onPause(){
    Log.d(TAG,"onPause")
    //绑定onPause()生命周期回调
    remoteView?.onPause()
  }

  fun onStop(){
    Log.d(TAG,"onStop")
    //绑定onStop()生命周期回调
    remoteView?.onStop()
  }

  fun onDestroy(){
    Log.d(TAG,"onDestroy")
    //绑定onDestroy()生命周期回调
    remoteView?.onDestroy()

    beepManager?.close()
    // Clearing the field turns any later beep from a photo decode or a late scan result into a
    // no-op.
    beepManager = null
  }

  /**
   * 恢复扫码
   */
  fun resumeContinuouslyScan(){
    Log.d(TAG,"resumeContinuouslyScan isScan is " + isScan)

    // The overlay is told to resume whether or not the scanner was already running.
    if(!isScan){
        // 恢复连续解码
       isScan = true
       remoteView?.resumeContinuouslyScan()
    }

    scanBoxView?.onResumeScan()
  }

  /**
   * 暂停扫码
   */
  fun pauseContinuouslyScan(){
    Log.d(TAG,"pauseContinuouslyScan isScan is " + isScan)
    if(isScan){
        // 暂停连续解码
        isScan = false
        remoteView?.pauseContinuouslyScan()
    }

    scanBoxView?.onPauseScan()
  }

  companion object {
    private const val TAG:String = "HwScanView"
  }

}
