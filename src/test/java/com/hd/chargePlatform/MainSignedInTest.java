package com.hd.chargePlatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean;
import com.hd.chargePlatform.activity.MainActivity;
import com.hd.chargePlatform.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.backend.BackendRule;
import unnamed.AppState;
import unnamed.UUCLoginManager;

/**
 * Signed in, the main screen asks the backend for the account and the mine tab shows its balance.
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

    @Test
    public void mineShowsTheBackendBalance() throws InterruptedException {
        String[] session = backend.signIn("13800000000");
        LoginInfoResponseBean info = new LoginInfoResponseBean();
        info.setAccess_token(session[0]);
        info.setUnion_id(session[1]);
        UUCLoginManager.Companion.getInstance().saveLoginInfo(info);
        AppState.INSTANCE.markPrivacyPolicyVersion(1);
        AppState.INSTANCE.markGuideShown(SplashActivity.GUIDE_VERSION);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.tv_mine_balance);
        for (int i = 0; i < 100 && !"100.0".equals(balance.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("100.0", balance.getText().toString());
    }
}
