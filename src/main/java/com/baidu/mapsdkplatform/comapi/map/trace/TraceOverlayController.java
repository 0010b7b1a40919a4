/*
 * Draws trace polylines on a map's overlay layer and forwards native animation messages to a
 * TraceAnimationListener. A constructor attaches one TraceLayer to either a surface or a texture
 * map view and records viewType, so removal later targets the same view. addTrace queues a
 * TraceAddTask on the TaskExecutor, and drawTrace converts the overlay's points to Mercator
 * GeoPoints and adds them as a polyline. registerHandlers must be called to create the update
 * listener and subscribe the main-looper handler to messages 65302 and 65303; destroy unsubscribes
 * it and detaches the layer. With a null view, traceLayer stays null and the guarded methods do
 * nothing.
 */
package com.baidu.mapsdkplatform.comapi.map.trace;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapsdkplatform.comapi.map.BaseMap;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.LineStyle;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.PolylineItem;
import com.baidu.platform.comapi.map.PolylineStyle;
import com.baidu.platform.comapi.util.MessageHandler;
import com.baidu.platform.comapi.util.TaskExecutor;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹管理器类，用于管理轨迹层
 */
public class TraceOverlayController {
    /**
     * Taken from the view in the constructor, and left null when the view is null.
     */
    BaseMap baseMap;

    private MapSurfaceView surfaceView;
    private MapTextureView textureView;

    /**
     * 1: SurfaceView, 2: TextureView
     */
    private int viewType = 1;
    /**
     * One layer is shared by every trace drawn through this controller.
     */
    TraceLayer traceLayer;
    private TraceAnimationListener animationListener;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread.
     */
    private TraceMessageHandler messageHandler = new TraceMessageHandler();

    /**
     * Null until registerHandlers runs; addTrace copies it into each overlay, so overlays added
     * before that call keep null.
     */
    private TraceListener listener;

    public TraceOverlayController(MapSurfaceView mapView) {
        if (mapView == null) {
            return;
        }
        traceLayer = new TraceLayer();
        surfaceView = mapView;
        baseMap = surfaceView.getBaseMap();
        surfaceView.addOverlay(traceLayer);
        traceLayer.SetOverlayShow(true);
        viewType = 1;
    }

    public TraceOverlayController(MapTextureView mapView) {
        if (mapView == null) {
            return;
        }
        traceLayer = new TraceLayer();
        textureView = mapView;
        baseMap = textureView.getBaseMap();
        textureView.addOverlay(traceLayer);
        traceLayer.SetOverlayShow(true);
        viewType = 2;
    }

    /**
     * Removes the whole shared layer from its view; the argument only gates the null check.
     */
    private boolean removeOverlay(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceLayer == null) {
            return false;
        }
        if (viewType == 1 && surfaceView != null) {
            return surfaceView.removeOverlay(traceLayer);
        }
        if (viewType == 2 && textureView != null) {
            return textureView.removeOverlay(traceLayer);
        }
        return false;
    }

    /**
     * 添加轨迹绘制
     */
    public TraceOverlay addTrace(TraceOptions options) {
        if (options == null) {
            return null;
        }
        // The overlay comes from the options object and is returned at once, while drawing happens
        // later in the queued task.
        TraceOverlay traceOverlay = options.getOverlay();
        traceOverlay.mListener = listener;

        TaskExecutor.getInstance().execute(new TraceAddTask(this, traceOverlay));

        return traceOverlay;
    }

    /**
     * 清除轨迹绘制
     */
    final void clearTrace(TraceOverlay traceColorOverlay) {
        if (traceColorOverlay == null || traceLayer == null) {
            return;
        }
        // The layer is emptied synchronously before the clear task is queued.
        traceLayer.clear();
        TaskExecutor.getInstance().execute(new TraceClearTask(this, traceColorOverlay));
    }

    // 对sdk层的轨迹图层添加轨迹线
    final void drawTrace(TraceOverlay traceOverlay) {
        if (traceLayer == null || traceOverlay == null) {
            return;
        }
        // An animation time of zero turns animation off for both the layer and the polyline.
        boolean animation = false;
        if (traceOverlay.getAnimationTime() != 0) {
            animation = true;
        }
        traceLayer.setAnimation(animation, traceOverlay.getAnimationTime());
        // The polyline has a fixed base style plus a line style that takes the overlay's own
        // colour and width.
        PolylineItem traceColorPolyline = new PolylineItem(new PolylineStyle().setColor(-15794282).setWidth(14));
        traceColorPolyline.setPoints(toMcPoints(traceOverlay));
        traceColorPolyline.setLineStyle(new LineStyle().setType(1032).setColor(traceOverlay.getColor()).setWidth(traceOverlay.getWidth()));
        traceColorPolyline.animated = animation;
        traceLayer.addPolyline(traceColorPolyline);
    }

    /**
     * Converts each LatLng to a Mercator GeoPoint, keeping order, and returns null when the
     * overlay or its point list is null.
     */
    private List<GeoPoint> toMcPoints(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> lli = new ArrayList<>();
        for (LatLng ll : traceOverlay.getPoints()) {
            GeoPoint p1 = CoordUtil.ll2mc(ll);
            lli.add(p1);
            builder.include(ll);
        }
        return lli;
    }

    final GeoPoint firstPoint(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }
        // The point list must hold at least one point, since get(0) is read directly.
        return CoordUtil.ll2mc(traceOverlay.getPoints().get(0));
    }

    public void registerHandlers() {
        listener = new TraceUpdateListener(this);

        // 添加轨迹更新消息监听：65302 动画进度，65303 位置更新
        MessageProxy.registerMessageHandler(65302, messageHandler);
        MessageProxy.registerMessageHandler(65303, messageHandler);
    }

    public void setAnimationListener(TraceAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void clear() {
        if (traceLayer == null) {
            return;
        }
        traceLayer.clear();
    }

    /**
     * traceLayer is detached but not nulled, so clear still works on it afterwards.
     */
    public void destroy() {
        MessageProxy.unRegisterMessageHandler(65302, messageHandler);
        MessageProxy.unRegisterMessageHandler(65303, messageHandler);
        if (viewType == 1 && surfaceView != null) {
            surfaceView.removeOverlay(traceLayer);
        } else if (viewType == 2 && textureView != null) {
            textureView.removeOverlay(traceLayer);
        }
        // Dropping the listener stops further forwarding even if messages are already queued.
        if (animationListener != null) {
            animationListener = null;
        }
    }

    private class TraceMessageHandler extends MessageHandler {
        TraceMessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void onMessage(Message msg) {

            // With arg2 == 1 the animation has finished; otherwise arg1 is progress in
            // thousandths, and values outside 1 to 1000 are ignored.
            if (msg.what == 65302) {
                if (msg.arg2 == 1) {
                    if (animationListener != null) {
                        animationListener.onTraceAnimationFinish();
                    }
                } else {
                    if (msg.arg1 > 0 && msg.arg1 <= 1000) {
                        if (animationListener != null) {
                            // Thousandths are scaled to a percentage: 500 gives 50 and 1000 gives 100.
                            animationListener.onTraceAnimationUpdate(msg.arg1 / 10);
                        }
                    }
                }
            } else if (msg.what == 65303 && animationListener != null) {
                // arg2 and arg1 are passed, in that order, as the Mercator point's coordinates and
                // then converted back to a LatLng.
                GeoPoint mcPoint = new GeoPoint(msg.arg2, msg.arg1);
                LatLng ll = CoordUtil.mc2ll(mcPoint);
                animationListener.onTraceUpdatePosition(ll);
            }
        }
    }
}
