// Stand-in for the Baidu Search SDK's PoiSearch: there is no place service here, so a search answers
// "not found" on the main thread, unless a result was given in PoiSearch.answer.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    /** The result every search answers with; null answers "not found". */
    public static volatile PoiResult answer;

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final OnGetPoiSearchResultListener target = listener;
        if (option == null || target == null) {
            return false;
        }
        // The option's city, keyword and page are ignored here, whereas the SDK's PoiSearch
        // searches with them.
        final PoiResult result = answer != null ? answer : new PoiResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
        return true;
    }
}
