/*
 * Asks the user to approve logging in to another app with the account already signed in here. The
 * intent extras carry the token, union id, originating app id, phone number and avatar path. The
 * page shows the masked phone number, a cached circular avatar and, when both app names are known,
 * a description naming both apps. Approving requests an auth code through ToolsImpl and launches
 * the originating app's "auth_return" scheme with the code, union id and phone. Declining, the
 * back button, the back key or an error launch the plain return scheme instead, and every path
 * finishes the activity.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class UserAuthPage extends AppCompatActivity {
    private static final String TAG = "UserAuthPage";
    Button authButton;
    TextView telText;
    TextView pageTitle;
    TextView descText;
    TextView notAuthText;
    ImageView headImage;
    ImageButton backButton;
    String originAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because it calls supportRequestWindowFeature, which must
        // happen before any content view is set.
        immerseStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_page);
        authButton = findViewById(R.id.bt_auth);
        authButton.getPaint().setFakeBoldText(true);
        headImage = findViewById(R.id.auth_head_img);
        telText = findViewById(R.id.tv_auth_tel);
        backButton = findViewById(R.id.ibtBack);
        pageTitle = findViewById(R.id.tvAuthAppPageTitle);
        descText = findViewById(R.id.tvAuthDesc);
        notAuthText = findViewById(R.id.tv_not_auth);
        Intent intent = getIntent();
        final String authToken = intent.getStringExtra("auth_token");

        final String authUnionId = intent.getStringExtra("auth_union_id");
        final String authOriginAppId = intent.getStringExtra("origin_app_id");
        originAppId = authOriginAppId;
        final String authTel = intent.getStringExtra("auth_tel");
        final String authProfilePh = intent.getStringExtra("auth_profile_path");
        telText.setText(CommonUtil.maskString(authTel, 3, 7));
        // Casts the IHDTools from HDUCenter to ToolsImpl to reach getMyAppId; any other
        // implementation would throw ClassCastException here.
        ToolsImpl tools = (ToolsImpl) HDUCenter.getHDTools();
        String appId = tools.getMyAppId();
        String nowAppName = AuthDataUtil.queryAppNameByAppId(appId, this);
        pageTitle.setText("云帆通行证授权登录");

        try {
            // The avatar path is cached per union id in "sp_cache_head_info". A missing entry,
            // missing file or undecodable image leaves headImage as the layout defines it, and an
            // IOException is only printed.
            SharedPreferences sharedPreferences = HDUCenter.getConfig().getContext()
                    .getSharedPreferences("sp_cache_head_info",
                            Context.MODE_PRIVATE);
            String path = sharedPreferences.getString(ProfileApi.getRelativeUrlKey(authUnionId),
                    null);
            if (!TextUtils.isEmpty(path)) {
                File file = ProfileApi.getAvatarFile(path);
                if (file != null && file.exists()) {
                    Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(file));
                    if (bm != null) {
                        bm = cropCircle(bm, bm.getHeight());
                        headImage.setImageBitmap(bm);
                        headImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
        }

        String originAppName = AuthDataUtil.queryAppNameByAppId(authOriginAppId, this);
        if (!TextUtils.isEmpty(nowAppName) && !TextUtils.isEmpty(originAppName)) {
            this.descText.setText("此账号已在" + nowAppName + "登录,可直接登录" + originAppName);
        }
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAuth(authToken, authUnionId, authOriginAppId, authTel);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToOrigin(authOriginAppId);
            }
        });
        notAuthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToOrigin(authOriginAppId);
            }
        });
    }

    /**
     * Draws an anti-aliased filled circle on a new transparent square bitmap, then draws the
     * source at the origin with SRC_IN, so only source pixels inside the circle remain. The
     * parameter is the square's side length, so the circle's radius is radius/2. Example: a
     * 200x300 source called with 200 gives a 200x200 image holding a circle of radius 100 cut from
     * the source's top-left 200x200 area.
     */
    private Bitmap cropCircle(Bitmap bitmap, int radius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap circleImage = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleImage);

        canvas.drawCircle(radius/2, radius/2, radius/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return circleImage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Launches the return scheme and finishes, then still passes the key to super, so the
        // default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToOrigin(originAppId);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The originAppId parameter shadows the field, which is why the callbacks use
     * UserAuthPage.this.originAppId; both hold the same intent extra. The raw Observer receives
     * each value as Object, and onNext casts it to String.
     */
    private void requestAuth(final String authToken, final String authUnionId, final String originAppId, final String tel) {
        ToolsImpl tools = (ToolsImpl) HDUCenter.getHDTools();
        tools.requestAuthCode(authToken, authUnionId, originAppId).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleAuthCode((String) value);
            }

            public void handleAuthCode(String code) {
                Map<String, String> map = new HashMap<>(4);
                map.put("auth_code", code);
                map.put("auth_union_id", authUnionId);
                map.put("auth_tel", tel);
                String schema = CommonUtil.genSchemeByAppId(originAppId, "auth_return", map);
                Logger.debug(TAG, "onNext:  schema " + schema);
                boolean result = AppLauncher.startScheme(UserAuthPage.this, schema);
                Logger.debug(TAG, "onNext:  scheme result = " + result);
                // If the scheme launch fails, the page falls back to the plain return scheme.
                // goBackToOrigin already finishes, so the finish below is a second call, which
                // Activity tolerates.
                if (!result) {
                    goBackToOrigin(UserAuthPage.this.originAppId);
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                goBackToOrigin(UserAuthPage.this.originAppId);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Finishes whether or not the scheme launch succeeded; the launch result is only logged.
     */
    private void goBackToOrigin(String appId) {
        String returnSchema = CommonUtil.appendAuthReturn(appId);
        boolean result = AppLauncher.startScheme(UserAuthPage.this, returnSchema);
        Logger.debug(TAG, "goBackToOrigin:  scheme result = " + result);
        finish();
    }

    protected void immerseStatusBar() {
        ActivityHelper.setTranslucentStatus(this);
        boolean result = ActivityHelper.setStatusBarDarkText(this, true);
        supportRequestWindowFeature(1);
        Logger.debug(TAG, "immerse:  result = " + result);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop: auth page stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy:  auth page destory");
    }
}
