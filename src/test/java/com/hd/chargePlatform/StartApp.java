/*
 * Runs the app once as the manifest launches it, against the in-process backend. It finds the
 * launcher activity through the package manager, builds it with Robolectric, and prints the
 * backend URL, application class, screen class and every visible text. It then renders the window
 * to target/start-app.png, using native graphics mode so the canvas draws real pixels.
 */
package com.hd.chargePlatform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.sc.ui.EnvConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.BackendRule;

/**
 * The start command (README): starts the backend replacement, points the app at it, starts the app
 * under Robolectric as the manifest names it (ScApplication and the launcher activity), prints the
 * screen it reached with its visible texts and writes target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendRule.start();
        // EnvConfig's property is set to the same URL that BackendRule.start puts into
        // sc.env.baseUrl.
        System.setProperty(EnvConfig.BASE_URL_PROPERTY, backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // The query is limited to this app's own package; the first launcher match is taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        // Setting the class name makes the intent explicit, so the activity receives the same
        // intent the launcher would send.
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("backend: " + backend.url());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        System.out.print(texts);

        // The decor view is measured exactly at 1080 by 1920 and laid out before drawing; an
        // unmeasured view would draw nothing.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE (invisible or gone) is skipped
     * with its whole subtree, and TextViews, EditTexts included, add their non-empty text on a
     * line indented by two spaces.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
