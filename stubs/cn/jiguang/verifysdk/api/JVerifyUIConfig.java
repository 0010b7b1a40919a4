// Stand-in for JVerification's JVerifyUIConfig: the auth page's look, kept as named values (the
// stand-in shows no auth page).
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new HashMap<>(builder.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAuthBGImgPath(String value) {
            return put("authBGImgPath", value);
        }

        public Builder setNavColor(int value) {
            return put("navColor", value);
        }

        public Builder setNavText(String value) {
            return put("navText", value);
        }

        public Builder setNavReturnImgPath(String value) {
            return put("navReturnImgPath", value);
        }

        public Builder setNavReturnBtnHidden(boolean value) {
            return put("navReturnBtnHidden", value);
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            return put("navReturnBtnOffsetX", value);
        }

        public Builder setNavReturnBtnOffsetY(int value) {
            return put("navReturnBtnOffsetY", value);
        }

        public Builder setNavTransparent(boolean value) {
            return put("navTransparent", value);
        }

        public Builder setLogoWidth(int value) {
            return put("logoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("logoHeight", value);
        }

        public Builder setLogoOffsetX(int value) {
            return put("logoOffsetX", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("logoOffsetY", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("logoHidden", value);
        }

        public Builder setLogoImgPath(String value) {
            return put("logoImgPath", value);
        }

        public Builder setNumberColor(int value) {
            return put("numberColor", value);
        }

        public Builder setNumberSize(Number value) {
            return put("numberSize", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("numFieldOffsetY", value);
        }

        public Builder setLogBtnText(String value) {
            return put("logBtnText", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("logBtnTextColor", value);
        }

        public Builder setLogBtnImgPath(String value) {
            return put("logBtnImgPath", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("logBtnWidth", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("logBtnHeight", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("logBtnOffsetY", value);
        }

        public Builder setAppPrivacyNavTitle1(String value) {
            return put("appPrivacyNavTitle1", value);
        }

        public Builder setAppPrivacyNavTitle2(String value) {
            return put("appPrivacyNavTitle2", value);
        }

        public Builder setCheckedImgPath(String value) {
            return put("checkedImgPath", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return put("uncheckedImgPath", value);
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            return put("privacyCheckboxHidden", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("privacyState", value);
        }

        public Builder setPrivacyOffsetY(int value) {
            return put("privacyOffsetY", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("privacyTextSize", value);
        }

        public Builder setPrivacyTextBold(boolean value) {
            return put("privacyTextBold", value);
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            return put("privacyTextCenterGravity", value);
        }

        public Builder setPrivacyNavColor(int value) {
            return put("privacyNavColor", value);
        }

        public Builder setPrivacyNavTitleTextBold(boolean value) {
            return put("privacyNavTitleTextBold", value);
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            return put("privacyNavTitleTextColor", value);
        }

        public Builder setPrivacyNavReturnBtn(View value) {
            return put("privacyNavReturnBtn", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("sloganTextColor", value);
        }

        public Builder setSloganTextSize(int value) {
            return put("sloganTextSize", value);
        }

        public Builder setSloganBottomOffsetY(int value) {
            return put("sloganBottomOffsetY", value);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("appPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setPrivacyText(String begin, String separator1, String separator2, String end) {
            return put("privacyText", new String[]{begin, separator1, separator2, end});
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean bottom) {
            return put("dialogTheme", new Object[]{width, height, offsetX, offsetY, bottom});
        }

        public Builder setLoadingView(View view, Animation animation) {
            return put("loadingView", new Object[]{view, animation});
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return put("hintToast", new Object[]{enable, toast});
        }

        /**
         * Only the view is kept. finishFlag and callback are ignored, so nothing is ever called
         * back. In JVerification the callback runs when the view is clicked on the auth page, and
         * finishFlag closes that page on the click.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
