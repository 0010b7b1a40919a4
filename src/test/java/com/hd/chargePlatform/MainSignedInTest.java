/*
 * Robolectric tests that open MainActivity against a stub backend and check what its mine tab,
 * header page and home banner show. The backend is started once for the class. signedInMain signs
 * a phone number in on the backend and stores the returned session as the app's login before the
 * activity is built. main records the controller so closeMain can take the screen down after each
 * test. awaitAnswers and awaitStarted run the main looper until network answers have landed or a
 * wanted screen has been started.
 */
package com.hd.chargePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.sc.message.activity.CouponActivity;
import com.alrebex.sc.money.activity.EarningsActivity;
import com.alrebex.sc.money.activity.RechargeActivity;
import com.alrebex.sc.ui.activity.ScWebViewActivity;
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean;
import com.alrebex.ucenter.dsbridge.DWebView;
import com.hd.chargePlatform.activity.MainActivity;
import com.hd.chargePlatform.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.AwaitKt;
import stubs.backend.Backend;
import stubs.backend.BackendRule;
import unnamed.AppState;
import unnamed.UUCLoginManager;

/**
 * The main screen against the backend: signed in, the account, the mine cells and the home banner;
 * signed out, the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSignedInTest {
    private static Backend backend;

    @BeforeClass
    public static void start() {
        backend = BackendRule.start();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    private ActivityController<MainActivity> opened;

    /** The main screen is left as the user leaves it, so its map's location listener ends with it. */
    @After
    public void closeMain() {
        if (opened != null) opened.pause().stop().destroy();
    }

    private ActivityController<MainActivity> main() {
        // Storing the controller here lets closeMain tear the screen down even when a test fails.
        return opened = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private ActivityController<MainActivity> signedInMain() {
        // The session holds the access token at index 0 and the union id at index 1, as stored
        // below.
        String[] session = backend.signIn("13800000000");
        LoginInfoResponseBean info = new LoginInfoResponseBean();
        info.setAccess_token(session[0]);
        info.setUnion_id(session[1]);
        // Saved before the activity is built, so the main screen starts already signed in.
        UUCLoginManager.Companion.getInstance().saveLoginInfo(info);
        AppState.INSTANCE.markPrivacyPolicyVersion(1);
        AppState.INSTANCE.markGuideShown(SplashActivity.GUIDE_VERSION);
        return main();
    }

    /** Runs the main looper until every answer sent so far has reached its callback. */
    private static void awaitAnswers() {
        // First waits until the app's HTTP client is idle, then idles the main looper once more so
        // callbacks posted by those answers also run.
        AwaitKt.awaitMainLooper(AwaitKt::appHttpIdle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start a screen of [type] and returns its intent. */
    private static Intent awaitStarted(Class<?> type) {
        // A one-element array, because the lambda cannot reassign a captured local but can write
        // into a captured array.
        Intent[] found = {null};
        AwaitKt.awaitMainLooper(() -> {
            // Each started intent is taken off the queue and ones for other screens are dropped,
            // so a later awaitStarted sees only newer starts.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void mineShowsTheBackendBalance() {
        MainActivity main = signedInMain().get();
        main.findViewById(R.id.include_mine).performClick();
        TextView balance = main.findViewById(R.id.tv_mine_balance);
        // Waits rather than asserts, because the balance appears only after the backend's answer
        // arrives.
        AwaitKt.awaitMainLooper(() -> "100.0".equals(balance.getText().toString()));
    }

    /** The user-centre header page reports its height in dp (here with a decimal part); the Mine header takes it in px. */
    @Test
    public void theHeaderPageSetsTheMineHeaderHeight() throws Exception {
        MainActivity main = signedInMain().get();
        main.findViewById(R.id.include_mine).performClick();
        ViewGroup frame = main.findViewById(R.id.login_webView);
        // The header page's WebView is added to the frame later, so the test waits for the first
        // child.
        AwaitKt.awaitMainLooper(() -> frame.getChildCount() > 0);
        JSONObject height = new JSONObject().put("key", "key_headerVip_height").put("params", new JSONObject().put("height", "44.5").toString());
        ((DWebView) frame.getChildAt(0)).call("profile.commonCall", new JSONObject().put("data", height).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The dp value is multiplied by the density and truncated. At density 2, 44.5 gives 89; at
        // 1.5, 66.75 gives 66.
        assertEquals((int) (main.getResources().getDisplayMetrics().density * 44.5), frame.getLayoutParams().height);
    }

    @Test
    public void mineOpensSignedOutThoughTheProfileIsRefused() {
        MainActivity main = main().get();
        main.findViewById(R.id.include_mine).performClick();
        awaitAnswers();
        TextView balance = main.findViewById(R.id.tv_mine_balance);
        // Signed out, the profile request is refused and the balance keeps its default text.
        assertEquals(main.getString(R.string.sc_app_mine_default_value), balance.getText().toString());
    }

    @Test
    public void inviteOpensTheInvitePage() {
        MainActivity main = signedInMain().get();
        main.findViewById(R.id.include_mine).performClick();
        main.findViewById(R.id.v_mine_invite).performClick();
        Intent page = awaitStarted(ScWebViewActivity.class);
        // The invite URL is the backend's base URL plus the h5 path.
        assertEquals(backend.url() + "h5/MyInvitation.html", page.getStringExtra(ScWebViewActivity.EXTRA_URL));
    }

    @Test
    public void rechargeProfitAndCouponCellsOpenTheirOwnScreens() {
        MainActivity main = signedInMain().get();
        main.findViewById(R.id.include_mine).performClick();
        main.findViewById(R.id.v_mine_recharge).performClick();
        // Each start is awaited before the next click, so every screen is matched against its own
        // start.
        awaitStarted(RechargeActivity.class);
        main.findViewById(R.id.ll_mine_integral).performClick();
        awaitStarted(EarningsActivity.class);
        main.findViewById(R.id.ll_mine_coupon).performClick();
        awaitStarted(CouponActivity.class);
    }

    @Test
    public void twoAdvertAnswersShowOneBannerThatOneTapCloses() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = signedInMain();
        MainActivity main = controller.get();
        // Waits for the first banner before the pause and resume, which bring a second advert
        // answer.
        AwaitKt.awaitMainLooper(() -> main.findViewById(R.id.v_main_ad) != null);
        controller.pause().resume();
        awaitAnswers();
        ViewGroup container = main.findViewById(R.id.cl_main_container);
        int banners = 0;
        // Counts direct children that carry the banner id, so a second banner added beside the
        // first would fail the check.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getId() == R.id.v_main_ad) banners++;
        }
        assertEquals(1, banners);
        main.findViewById(R.id.iv_main_ad_close).performClick();
        // After the close tap, the banner is gone from the view tree, not just hidden.
        assertNull(main.findViewById(R.id.v_main_ad));
    }
}
