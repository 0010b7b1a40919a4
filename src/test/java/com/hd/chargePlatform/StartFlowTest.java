/*
 * Follows the first-start path through SplashActivity, GuideActivity and MainActivity. Robolectric
 * begins each test with fresh app storage, so the first splash always shows the privacy dialog.
 * Each step clicks a view, then takes the next started intent from the shadow application and
 * builds that activity from it. The later steps rely on the consent stored by the earlier ones.
 * Declining the policy brings up a dialog fragment tagged sc_dialog that offers to stay or exit.
 */
package com.hd.chargePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hd.chargePlatform.activity.GuideActivity;
import com.hd.chargePlatform.activity.MainActivity;
import com.hd.chargePlatform.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * First start: the privacy dialog, accepting it opens the guide, the guide's enter opens the main screen;
 * the next start goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstStartShowsPrivacyThenGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View confirm = splash.findViewById(R.id.privacy_policy_confirm);
        assertNotNull("privacy dialog shown", confirm);
        // peek does not consume the intent, so nothing is lost if one had been started.
        assertNull("nothing started before consent", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        confirm.performClick();
        Intent toGuide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        guide.findViewById(R.id.tv_enter_new_version).performClick();
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertNotNull("mine tab shown", main.get().findViewById(R.id.v_mine_setting));
        // The main screen is destroyed before the second start, so it does not stay running
        // alongside it.
        main.pause().stop().destroy();

        // The consent given above is stored, so this splash starts MainActivity straight away
        // without showing the dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void declinedPolicyIsAskedAgainAndOnlyExitLeaves() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.privacy_policy_disagree).performClick();
        // Idling runs the fragment transaction that shows the dialog; without it the fragment
        // lookup in reconfirm finds nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reconfirm(splash).findViewById(R.id.common_dialog_left_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The left button dismisses the dialog and leaves the splash running, so the policy can be
        // declined a second time.
        assertFalse("keep thinking stays", splash.isFinishing());

        splash.findViewById(R.id.privacy_policy_disagree).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reconfirm(splash).findViewById(R.id.common_dialog_right_btn).performClick();
        // The right button finishes the splash without starting any other screen.
        assertTrue("exit leaves", splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * Finds the dialog fragment by its tag and returns its window's decor view, so the dialog's
     * buttons can be found by id.
     */
    private static View reconfirm(SplashActivity splash) {
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                splash.getSupportFragmentManager().findFragmentByTag("sc_dialog");
        return dialog.getDialog().getWindow().getDecorView();
    }
}
