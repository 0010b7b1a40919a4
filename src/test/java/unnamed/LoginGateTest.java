/*
 * Checks that the login interceptor gates a route marked NEED_LOGIN. Before each test, ARouter
 * gets two route groups: the gated path to TargetActivity, and the sign-in page with no flag.
 * Navigating while logged out starts the sign-in page with the gated path as PARAM_TARGET_PATH.
 * Saving login info then lets the same navigation reach TargetActivity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alrebex.sc.ui.moudle.provider.ILoginProvider;
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A route marked NEED_LOGIN, opened while logged out, is interrupted and the user is handed to the
 * sign-in page with the route to continue to; once signed in the same route opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    private static final String NEEDS_LOGIN = "/gate/needs_login";

    /** The screen behind the login-needing route, and the sign-in page the user-centre issue routes. */
    public static class TargetActivity extends Activity {
    }

    public static class SignInActivity extends Activity {
    }

    @Before
    public void routes() {
        // The flag argument decides gating: NEED_LOGIN for the target, and 0 for the sign-in page
        // so it can always open.
        ARouter.getInstance().addRouteGroup(atlas ->
                atlas.put(NEEDS_LOGIN, RouteTable.INSTANCE.activity(NEEDS_LOGIN, TargetActivity.class, RouteTable.NEED_LOGIN)));
        ARouter.getInstance().addRouteGroup(atlas ->
                atlas.put(ILoginProvider.LOGIN_PAGE, RouteTable.INSTANCE.activity(ILoginProvider.LOGIN_PAGE, SignInActivity.class, 0)));
    }

    @Test
    public void loggedOutGoesToSignInThenLoggedInReachesTheRoute() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // LoginNavigationCallback gets the host activity, from which the sign-in page is started
        // when the route is interrupted.
        ServiceLocator.router().build(NEEDS_LOGIN).navigation(from, new LoginNavigationCallback(from));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NEEDS_LOGIN, started.getStringExtra(ILoginProvider.PARAM_TARGET_PATH));

        LoginInfoResponseBean info = new LoginInfoResponseBean();
        info.setAccess_token("token");
        info.setUnion_id("u1");
        // Saving login info is the only change between the two navigations, so it alone decides
        // which screen opens.
        UUCLoginManager.Companion.getInstance().saveLoginInfo(info);
        ServiceLocator.router().build(NEEDS_LOGIN).navigation(from, new LoginNavigationCallback(from));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
    }
}
