/*
 * Module entry for adverts. updateAdvert asks AdManager for the open-screen advert of the current
 * location city and stores the answer through AdvertCustomView.saveAdvert, where
 * AdvertCustomView.showAdvert later reads it.
 */
package com.alrebex.sc.advert

import android.content.Context
import com.alrebex.sc.advert.bean.AdvertBean
import com.alrebex.sc.advert.view.AdvertCustomView
import com.alrebex.sc.ui.moudle.provider.IAdvertProvider
import unnamed.AdManager
import unnamed.ApiException
import unnamed.SimpleCallBack

/**
 * 广告模块对外接口：首页打开时取当前城市的开屏广告存下，下次启动由闪屏页显示。
 */
class AdvertProvider : IAdvertProvider {

    override fun init(context: Context?) {
    }

    override fun updateAdvert(context: Context) {
        // The callback holds only the application context, so a late response does not keep the
        // calling page alive.
        val appContext = context.applicationContext
        AdManager.queryOpenScreenAdvert(AdManager.getLocationCityName(context), object : SimpleCallBack<AdvertBean>() {
            override fun onSuccess(t: AdvertBean?) {
                AdvertCustomView.saveAdvert(appContext, t)
            }

            // On error saveAdvert is not called, so the previously stored advert stays in place.
            override fun onError(e: ApiException?) {
            }
        })
    }
}
