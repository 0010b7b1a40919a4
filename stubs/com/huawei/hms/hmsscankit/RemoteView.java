// Stand-in for Huawei Scan Kit's RemoteView: a plain view with no camera; while scanning it passes on
// only the codes handed to it through onScanned.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback callback;
    private boolean scanning = true;
    private boolean light;

    private RemoteView(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Ignored here; Scan Kit decodes only the formats given.
         */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** A code seen by the camera; it reaches the callback only while scanning. */
    public void onScanned(String value) {
        if (scanning && callback != null) {
            callback.onResult(new HmsScan[]{new HmsScan(value)});
        }
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    /**
     * Only flips a flag; no torch is lit.
     */
    public boolean switchLight() {
        light = !light;
        return light;
    }

    public boolean getLightStatus() {
        return light;
    }

    /**
     * Empty here; in Scan Kit these lifecycle calls drive the camera.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }
}
