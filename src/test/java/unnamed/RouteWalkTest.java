/*
 * Opens every activity declared in the manifest while signed in, and collects the failures instead
 * of stopping at the first. For each screen it finds a matching activity route in RouteTable.
 * Routed screens are opened through the router, with extras from CALLER_EXTRAS where the screen
 * needs them, and the started intent is built into the activity. The others get a plain explicit
 * intent. Each page then runs the main looper briefly and is destroyed; one assertion at the end
 * lists every failure.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.BackendRule;

/**
 * Signed in against the backend replacement, every screen of the manifest opens without a crash: through
 * its route where the route table has one (as the app navigates), else by its own intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteWalkTest {
    private static Backend backend;
    /** Extras that a screen's only caller always gives (the screen reads them as non-null). */
    private static final Map<String, android.os.Bundle> CALLER_EXTRAS = new HashMap<>();

    static {
        android.os.Bundle phone = new android.os.Bundle();
        phone.putString(CarRouteKeysKt.PARAM_STATION_PHONE, "4000000000");
        CALLER_EXTRAS.put(CarRouteKeysKt.PATH_APPLY_PARK_FEE_SUCCESS, phone);
    }

    @BeforeClass
    public static void start() {
        backend = BackendRule.start();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        String[] session = backend.signIn("13800000009");
        LoginInfoResponseBean info = new LoginInfoResponseBean();
        info.setAccess_token(session[0]);
        info.setUnion_id(session[1]);
        UUCLoginManager.Companion.getInstance().saveLoginInfo(info);
        // Keys are destination class names and values are route paths, for activity routes only.
        // When two paths name the same class, the later one in the table replaces the earlier.
        Map<String, String> routes = new HashMap<>();
        for (RouteMeta meta : RouteTable.INSTANCE.getRoutes()) {
            if (meta.getType() == RouteType.ACTIVITY) routes.put(meta.getDestination().getName(), meta.getPath());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // GET_ACTIVITIES is needed for the package info to include the activity list at all.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            String path = routes.get(screen.name);
            // Throwable is caught so that errors, as well as exceptions, are recorded and the walk
            // goes on to the next screen.
            try {
                Intent intent = new Intent().setClassName(host, screen.name);
                if (path != null) {
                    // Clearing first makes sure the intent taken below is the one this navigation
                    // started, not one left over from an earlier screen.
                    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                    ServiceLocator.router().build(path).with(CALLER_EXTRAS.get(path)).navigation(host);
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                ActivityController<? extends Activity> page =
                        Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
                // Four rounds of a 50 ms sleep followed by a looper idle give background answers
                // time to arrive and their main-thread callbacks time to run.
                for (int i = 0; i < 4; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // left as the user leaves it, so its listeners (the map's location one) end with it
                page.pause().stop().destroy();
            } catch (Throwable e) {
                // A routed screen is reported by its path, any other by its class name.
                failed.add((path != null ? path : screen.name) + ": " + e);
            }
        }
        // The failure message has one line per failed screen, so a single run shows them all.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
