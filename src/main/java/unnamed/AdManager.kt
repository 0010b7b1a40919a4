/*
 * Builds the open-screen advert HTTP requests and works out which city name to send. The query
 * fetches an advert bean and the trigger posts a relation id. Both deliver their results
 * asynchronously through the supplied callback.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.alrebex.sc.advert.bean.AdvertBean
import com.alrebex.sc.http.HttpManager as HttpClient

object AdManager {
    fun queryOpenScreenAdvert(cityName:String?,callBack: SimpleCallBack<AdvertBean>){
        HttpClient.request("api/advertisingProgram/getOpenScreenInformation").apply {
            // Parameters are added only when present, so a null city, a missing login provider or
            // a null unionId leaves that parameter out of the request.
            cityName?.let { this.addParam("cityName",it) }

            ProviderManager.getInstance().loginProvider?.let {
                it.unionId?.let { this.addParam("unionId",it) }
            }

        }.enqueue(callBack)
    }

    fun triggerOpenScreen(relationId:String?,callBack: SimpleCallBack<String>){
        // Unlike the query, relationId is passed to addParam even when it is null.
        HttpClient.request("api/advertisingProgram/triggerOpenScreen")
                .addParam("relationId",relationId)
                .enqueue(callBack)
    }

    fun getLocationCityName(context: Context):String?{
        ProviderManager.getInstance().stationMapProvider.let {
            val cityName = it?.getDefaultCityName()
            // TextUtils.isEmpty is true for both null and "", so a missing default city falls back
            // to the located city. With no map provider the result is null.
            return when {
                (TextUtils.isEmpty(cityName)) -> {
                    it?.getLocationCityName(context)
                }
                else -> cityName
            }
        }
    }
}
