/*
 * Starts driving directions in the Baidu, Amap or Tencent map app, or opens that service's web
 * page in a browser when no directory for the app's package is found. Input LatLng values are
 * Baidu coordinates: the Baidu paths use them as they are, while the Amap and Tencent paths first
 * convert them with CoordTrans.baiduToGcj. Each path builds a URI by string concatenation and
 * fires an ACTION_VIEW intent, and only the app intents are pinned to a package. The apps get only
 * the destination, while the web pages also get the start point.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.hd.mapapi.R;

import java.io.File;

/**
 * 主流导航地图导航工具类
 */
@SuppressWarnings("WeakerAccess")
public class MapNavigator {

    /**
     * 应用类型
     */
    public static final int MODE_BAIDU = 1;
    /**
     * Any mode other than these three makes navigate do nothing.
     */
    public static final int MODE_AMAP = 2;
    public static final int MODE_TENCENT = 3;

    /**
     * Package names are used both for the installed check and for pinning the app intent with
     * setPackage.
     */
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static final String TENCENT_PACKAGE = "com.tencent.map";

    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    /**
     * Each base ends where query parameters are appended; AMAP_NAVI_URI ends inside a parameter,
     * so the package name follows it directly.
     */
    private static final String BAIDU_NAVI_URI = "baidumap://map/navi?";
    private static final String BAIDU_WEB_URI = "http://api.map.baidu.com/direction?";
    private static final String AMAP_NAVI_URI = "androidamap://navi?sourceApplication=";
    private static final String AMAP_WEB_URI = "http://m.amap.com/navigation/carmap/";
    private static final String TENCENT_NAVI_URI = "qqmap://map/routeplan?";
    private static final String TENCENT_WEB_URI = "https://apis.map.qq.com/uri/v1/routeplan?";

    /**
     * 是否安装该导航软件
     */
    public static boolean isInstalled(String packageName) {
        // Treats the app as installed when a directory named after its package exists under
        // /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 调用第三方软件导航，没有则跳转浏览器版本
     *
     * @param context  上下文
     * @param mode     采用MODE_命名的int值
     * @param start    起点
     * @param end      终点
     * @param endTitle 终点名称
     */
    @SuppressWarnings("StatementWithEmptyBody")
    public static void navigate(Context context, LatLng start, LatLng end, String endTitle, int mode) {
        // Exceptions, such as ActivityNotFoundException when nothing handles the intent, are
        // printed and swallowed, so the caller gets no failure signal.
        try {
            switch (mode) {
                case MODE_BAIDU:
                    navigateBaidu(context, start, end, endTitle);
                    break;
                case MODE_AMAP:
                    navigateAmap(context, start, end, endTitle);
                    break;
                case MODE_TENCENT:
                    navigateTencent(context, start, end, endTitle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void navigateBaidu(Context context, LatLng start, LatLng end, String endTitle) {
        if (isInstalled(BAIDU_PACKAGE)) {
            startBaiduApp(context, end);
        } else {
            navigateBaiduWeb(context, start, end, endTitle);
        }
    }

    private static void startBaiduApp(Context context, LatLng end) {
        CoordPair endPair = toCoordPair(end);
        double toLatitude = endPair.latitude;
        double toLongitude = endPair.longitude;
        String packageName = context.getPackageName();
        String baiduNaviUri = BAIDU_NAVI_URI
                + "location=" + toLatitude + "," + toLongitude
                + "&coord_type=bd09ll"
                + "&src=" + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baiduNaviUri))
                .setPackage(BAIDU_PACKAGE));
    }

    /**
     * The web form needs both ends: origin and destination each carry latlng:lat,lng plus a name,
     * the start named from the navi_my_position string and the end from endTitle, with driving
     * mode, a fixed region and HTML output.
     */
    private static void navigateBaiduWeb(Context context, LatLng start, LatLng end, String endTitle) {
        CoordPair startPair = toCoordPair(start);
        CoordPair endPair = toCoordPair(end);
        double fromLatitude = startPair.latitude;
        double fromLongitude = startPair.longitude;
        String fromName = context.getString(R.string.navi_my_position);
        double toLatitude = endPair.latitude;
        double toLongitude = endPair.longitude;
        String packageName = context.getPackageName();
        String baiduUri = BAIDU_WEB_URI
                + "origin=latlng:" + fromLatitude + "," + fromLongitude
                + "|name:" + fromName
                + "&destination=latlng:" + toLatitude + "," + toLongitude
                + "|name:" + endTitle
                + "&mode=driving"
                + "&region=shenzhen"
                + "&output=html"
                + "&src=webapp." + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baiduUri)));
    }

    private static void navigateAmap(Context context, LatLng start, LatLng end, String endTitle) {
        if (isInstalled(AMAP_PACKAGE)) {
            startAmapApp(context, end);
        } else {
            navigateAmapWeb(context, start, end, endTitle);
        }
    }

    /**
     * The converted destination goes in as separate lat and lon parameters after the package name,
     * with fixed dev and style values, and CATEGORY_DEFAULT is added alongside setPackage.
     */
    private static void startAmapApp(Context context, LatLng end) {
        // 百度坐标先转换为gcj02坐标
        CoordPair endPair = toCoordPair(CoordTrans.baiduToGcj(end));
        String packageName = context.getPackageName();
        double toLatitude = endPair.latitude;
        double toLongitude = endPair.longitude;
        String amapNaviUri = AMAP_NAVI_URI
                + packageName
                + "&lat=" + toLatitude
                + "&lon=" + toLongitude
                + "&dev=0&style=0";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(amapNaviUri))
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(AMAP_PACKAGE));
    }

    /**
     * This page takes longitude first: saddr and daddr are lng,lat,name, so a start at lat 30.5,
     * lng 120.1 becomes saddr=120.1,30.5 followed by the name. Here src is the app_name string,
     * not the package name.
     */
    private static void navigateAmapWeb(Context context, LatLng start, LatLng end, String endTitle) {
        CoordPair startPair = toCoordPair(CoordTrans.baiduToGcj(start));
        CoordPair endPair = toCoordPair(CoordTrans.baiduToGcj(end));
        double fromLongitude = startPair.longitude;
        double fromLatitude = startPair.latitude;
        String fromName = context.getString(R.string.navi_my_position);
        double toLongitude = endPair.longitude;
        double toLatitude = endPair.latitude;
        String packageName = context.getString(R.string.app_name);
        String amapUri = AMAP_WEB_URI
                + "saddr=" + fromLongitude + "," + fromLatitude + "," + fromName
                + "&daddr=" + toLongitude + "," + toLatitude + "," + endTitle
                + "&src=" + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(amapUri)));
    }

    private static void navigateTencent(Context context, LatLng start, LatLng end, String endTitle) {
        if (isInstalled(TENCENT_PACKAGE)) {
            startTencentApp(context, end, endTitle);
        } else {
            navigateTencentWeb(context, start, end, endTitle);
        }
    }

    /**
     * No start point is sent: an empty from with fromcoord=CurrentLocation leaves the origin to
     * the app, and tocoord is lat,lng of the converted destination.
     */
    private static void startTencentApp(Context context, LatLng end, String endTitle) {
        CoordPair endPair = toCoordPair(CoordTrans.baiduToGcj(end));
        double toLatitude = endPair.latitude;
        double toLongitude = endPair.longitude;
        String packageName = context.getPackageName();
        String tencentNaviUri = TENCENT_NAVI_URI
                + "type=drive" +
                "&from=" +
                "&fromcoord=CurrentLocation" +
                "&to=" + endTitle +
                "&tocoord=" + toLatitude + "," + toLongitude +
                "&policy=1" +
                "&referer=" + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tencentNaviUri))
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(TENCENT_PACKAGE));
    }

    /**
     * Sends both converted ends as lat,lng pairs with their names, and the app_name string as
     * referer.
     */
    private static void navigateTencentWeb(Context context, LatLng start, LatLng end, String endTitle) {
        CoordPair startPair = toCoordPair(CoordTrans.baiduToGcj(start));
        CoordPair endPair = toCoordPair(CoordTrans.baiduToGcj(end));
        String fromName = context.getString(R.string.navi_my_position);
        double fromLatitude = startPair.latitude;
        double fromLongitude = startPair.longitude;
        double toLatitude = endPair.latitude;
        double toLongitude = endPair.longitude;
        String packageName = context.getString(R.string.app_name);
        String tencentUri = TENCENT_WEB_URI +
                "type=drive" +
                "&from=" +
                "=" + fromName +
                "&fromcoord=" + fromLatitude + "," + fromLongitude +
                "&tocoord=" + toLatitude + "," + toLongitude +
                "&to=" + endTitle +
                "&coord_type=1&referer=" + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tencentUri)));
    }

    /**
     * A null coordinate becomes 0, 0 instead of failing; the pair is built longitude first,
     * matching CoordPair's constructor order.
     */
    private static CoordPair toCoordPair(LatLng coord) {
        double toLatitude = 0;
        double toLongitude = 0;
        if (coord != null) {
            toLatitude = coord.latitude;
            toLongitude = coord.longitude;
        }
        return new CoordPair(toLongitude, toLatitude);
    }

    /**
     * Immutable holder whose constructor takes longitude before latitude; callers read the fields
     * by name.
     */
    static final class CoordPair {

        final double longitude;
        final double latitude;

        private CoordPair(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

}
