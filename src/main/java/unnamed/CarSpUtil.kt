/*
 * Keeps plate numbers in memory, newest first, and stores them in shared preferences as one
 * comma-joined string. getPlateNumberList reads the stored string only while the memory list is
 * empty. If updatePlateNumberHistory runs first, the stored history is never read and the next
 * cache overwrites it.
 */
package unnamed

import android.content.Context

/**
 * <pre>
 * desc   : 车牌号码历史记录
 * </pre>
 */
object CarSpUtil {

    private const val SP_FILE = "sc_sp_car_file"
    private const val SEARCH_HISTORY_TAG = "plate_numbers"
    private var mParkFeeHistoryList = mutableListOf<String>()
    /**
     * 记录车牌号码
     * @param newTag 车牌号码
     */
    fun updatePlateNumberHistory(newTag: String) {
        if (mParkFeeHistoryList.contains(newTag))
            mParkFeeHistoryList.remove(newTag)
        // Example: adding D to [A, B, C] trims the list to [A, B] and then inserts D, giving [D,
        // A, B]; a tag already present is removed first, so it only moves to the front.
        if (mParkFeeHistoryList.size >= 3) {
            mParkFeeHistoryList = mParkFeeHistoryList.subList(0, 2)
        }
        mParkFeeHistoryList.add(0, newTag)
    }

    fun cachePlateNumberHistory(context: Context) {
        val tagsSb = StringBuilder("")
        mParkFeeHistoryList.indices.forEach { index ->
            if (index > 0)
                tagsSb.append("," + mParkFeeHistoryList[index])
            else
                tagsSb.append(mParkFeeHistoryList[index])
        }
        SpUtils.put(context, SP_FILE, SEARCH_HISTORY_TAG, tagsSb)
    }

    fun getPlateNumberList(context: Context): List<String> {
        if (mParkFeeHistoryList.size == 0) {
            val hotTags = SpUtils.get(context, SP_FILE, SEARCH_HISTORY_TAG, "")
            if (hotTags.isNotEmpty())
                mParkFeeHistoryList = hotTags.split(",").toMutableList()
        }
        return mParkFeeHistoryList
    }

}
