// Stand-in for the Baidu Search SDK's DrivingRouteLine: one planned route, as steps, with its duration.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {
    private final List<DrivingStep> allStep;
    private final int duration;

    public DrivingRouteLine(List<DrivingStep> allStep, int duration) {
        this.allStep = allStep;
        this.duration = duration;
    }

    public List<DrivingStep> getAllStep() {
        return allStep;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public static class DrivingStep {
        private final RouteNode entrance;
        private final List<LatLng> wayPoints;

        public DrivingStep(RouteNode entrance, List<LatLng> wayPoints) {
            this.entrance = entrance;
            this.wayPoints = wayPoints;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
