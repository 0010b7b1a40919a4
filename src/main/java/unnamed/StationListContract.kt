/*
 * Declares the MVP contract for station list screens. There is one View with paged-result, failure
 * and collect callbacks, and two presenters built on BasePresenter with it: NearListPresenter for
 * nearby stations and CollectListPresenter for collected stations. Both presenters carry the same
 * packData, which rebuilds each station's showFeatureList from its stationFeatureList and
 * supportingFacilityList.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.StationFeatureBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean

interface StationListContract {

    interface View : IBaseView {
        /**
         * hasMore and currentPage are passed together with the page of stations; searchDistance
         * may be null.
         */
        fun queryChargeListSuccess(data: List<ChargeStationBean>?, currentPage: Int, hasMore: Boolean,searchDistance:Int?)
        fun queryChargeListFailure(code: String, errMsg: String)
        fun collectSuccess(position: Int)
        fun collectError( message: String?)
    }

    abstract class NearListPresenter : BasePresenter<View>() {
        abstract fun queryChargeList(
            context: Context,
            page: Int,
            orderType: Int?,
            pileType: Int?,
            parkFeeType: Int?,
            stationFilterJsonBean: StationFilterJsonBean?
        )
        abstract fun collectStation(context: Context, station: ChargeStationBean?,position: Int)

        // Fills each station's showFeatureList with at most six features, then all supporting facilities
        open fun packData(data: List<ChargeStationBean>?) {
            // A null list does nothing. Each item's showFeatureList is replaced by a new empty
            // list, so running packData twice on the same stations does not duplicate entries.
            data?.forEach { item ->
                item.showFeatureList = arrayListOf()
                // The cap works like this: 9 features give 6, 4 give 4, and a null list gives 0,
                // so the loop below is skipped.
                val maxIndex = if((item.stationFeatureList?.size?:0) > 6){
                    6
                }else{
                  item.stationFeatureList?.size?:0
                }
                for (i in 0 until maxIndex) {
                    // maxIndex is 0 whenever stationFeatureList is null, so this indexed read runs
                    // only when the list has at least i+1 elements.
                    val feature = item.stationFeatureList!![i]
                    // Feature entries copy only icon and name into a fresh bean, leaving the
                    // source feature untouched.
                    val bean = StationFeatureBean().apply {
                        icon = feature.icon
                        name = feature.name
                    }
                    item.showFeatureList?.add(bean)
                }
                // Facilities have no cap and are appended after the features. For example, 8
                // features and 3 facilities give 6 + 3 = 9 entries. A null facility list adds
                // nothing.
                item.supportingFacilityList?.size?.let {
                    for (i in 0 until it) {
                        val feature = item.supportingFacilityList!![i]
                        val bean = StationFeatureBean().apply {
                            // Facility entries set id from facilityType through
                            // StationFacilityUtil and set no icon, unlike the feature entries
                            // above, which set icon and no id.
                            id = StationFacilityUtil.getFacilityIcon2List(feature.facilityType)
                            name = feature.facilityName
                        }
                        item.showFeatureList?.add(bean)
                    }
                }
            }
        }
    }

    /**
     * Its packData body matches NearListPresenter's line for line, so a change to how entries are
     * built must be made in both to keep the two lists consistent.
     */
    abstract class CollectListPresenter : BasePresenter<View>() {
        abstract fun queryChargeList(page: Int)
        abstract fun deleteCollectStation(stationUuid: String, position: Int)

        // Fills each station's showFeatureList with at most six features, then all supporting facilities
        open fun packData(data: List<ChargeStationBean>?) {
            // Same steps as NearListPresenter.packData: reset the list, add up to six features,
            // then add every facility.
            data?.forEach { item ->
                item.showFeatureList = arrayListOf()
                val maxIndex = if((item.stationFeatureList?.size?:0) > 6){
                    6
                }else{
                    item.stationFeatureList?.size?:0
                }
                for (i in 0 until maxIndex) {
                    val feature = item.stationFeatureList!![i]
                    val bean = StationFeatureBean().apply {
                        icon = feature.icon
                        name = feature.name
                    }
                    item.showFeatureList?.add(bean)
                }
                item.supportingFacilityList?.size?.let {
                    for (i in 0 until it) {
                        val feature = item.supportingFacilityList!![i]
                        val bean = StationFeatureBean().apply {
                            id = StationFacilityUtil.getFacilityIcon2List(feature.facilityType)
                            name = feature.facilityName
                        }
                        item.showFeatureList?.add(bean)
                    }
                }
            }
        }
    }
}
