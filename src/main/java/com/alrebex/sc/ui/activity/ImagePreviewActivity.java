/*
 * Full-screen pager that previews a list of image paths and lets the user pick or unpick each one
 * against a selection limit. initData reads the preview list, the selected list and the limit from
 * the launching intent. initContentView then binds the views, attaches the adapter and jumps to
 * the start page. The selected list is the shared state: page changes read it to set the choose
 * icon, the choose button edits it in place, and both exits hand it back as the result extra.
 * Tapping the image shows or hides the top bar and the choose button.
 */
package com.alrebex.sc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hd.imageselector.R;
import com.hd.imageselector.photoview.PhotoViewListeners;

import java.util.ArrayList;

import unnamed.ImagePagerAdapter;
import unnamed.StatusBarUtils;

public class ImagePreviewActivity extends BaseUiActivity implements View.OnClickListener, PhotoViewListeners.OnViewTapListener {

    private TextView countView;
    private TextView chooseView;
    private ViewPager viewPager;
    private ImagePagerAdapter previewAdapter;
    private ArrayList<String> selectedList;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so both calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_selector_preview;
    }

    @Override
    public void initData() {
        // The preview list feeds the pager. The selected list may be absent; then choosing does
        // nothing and the count shows 0. A missing limit falls back to 1, which makes selection
        // single-choice.
        ArrayList<String> previewList = getIntent().getStringArrayListExtra("image_preview_list");
        selectedList = getIntent().getStringArrayListExtra("image_preview_selected_list");
        maxCount = getIntent().getIntExtra("image_select_max_count", 1);
        previewAdapter = new ImagePagerAdapter(this, this, previewList);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        countView = findViewById(R.id.tv_select_preview_count);
        chooseView = findViewById(R.id.tv_image_preview_choose);
        viewPager = findViewById(R.id.image_selector_preview);
        countView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        findViewById(R.id.tv_select_preview_back).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // Sets the top bar's top margin to the status bar height before the pages are shown.
        adjustTopNavMargin();
        viewPager.setAdapter(previewAdapter);
        int currentPosition = getIntent().getIntExtra("image_preview_current_position", 0);
        // setCurrentItem fires the listener only if the start item differs from 0, so the choose
        // icon is set here for the start item.
        viewPager.setCurrentItem(currentPosition);
        onPageChanged(currentPosition);
        updateCountText();
    }

    private void adjustTopNavMargin() {
        View ll = findViewById(R.id.rl_top_nav);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        ll.setLayoutParams(layoutParams);
    }

    /**
     * Picks the selected or unselected drawable as the choose button's left icon. The null check
     * covers calls made before the view is bound.
     */
    private void updateChooseIcon(boolean choose) {
        if (chooseView != null) {
            chooseView.setCompoundDrawablesWithIntrinsicBounds(choose ? R.drawable.icon_image_selected : R.drawable.icon_image_unselected, 0, 0, 0);
        }
    }

    /**
     * Fills the two placeholders of image_select_count_limit with the selection size and the
     * limit, e.g. 2 picked of a limit of 9 gives 2 and 9. A null list counts as 0.
     */
    private void updateCountText() {
        int size = 0;
        if (selectedList != null) {
            size = selectedList.size();
        }
        if (countView != null) {
            countView.setText(getString(R.string.image_select_count_limit, size, maxCount));
        }
    }

    /**
     * Back does not complete the selection: it returns RESULT_CANCELED, but the edited list is
     * still attached to the result.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    private void onPageChanged(int position) {
        if (selectedList != null && previewAdapter != null) {
            updateChooseIcon(selectedList.contains(previewAdapter.getPath(position)));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_image_preview_choose) {
            onChooseClicked();
        } else if (i == R.id.tv_select_preview_count) {
            // The count label acts as the confirm button and returns RESULT_OK.
            finishWithResult(true);
        } else if (i == R.id.tv_select_preview_back) {
            onBackPressed();
        }
    }

    /**
     * Both exits go through here, so when the selected list is not null it goes back under the
     * same key it was read from. Only the result code tells the caller whether to apply it.
     */
    private void finishWithResult(boolean completed) {
        Intent data = new Intent();
        if (selectedList != null) {
            data.putStringArrayListExtra("image_preview_selected_list", selectedList);
        }
        setResult(completed ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    /**
     * Toggles the current page's path in the selected list. An empty path or a missing list leaves
     * everything unchanged.
     */
    private void onChooseClicked() {
        String s = previewAdapter.getPath(viewPager.getCurrentItem());
        if (!TextUtils.isEmpty(s)) {
            if (selectedList == null) {
                return;
            }
            if (selectedList.contains(s)) {
                selectedList.remove(s);
                updateChooseIcon(false);
                updateCountText();
            } else {
                // With a limit of 1 or less, the new path replaces any earlier pick instead of
                // being refused. With a larger limit, a full list only shows a toast; e.g. with a
                // limit of 3 and 3 picked, a fourth is refused until one is removed.
                if (maxCount <= 1) {
                    selectedList.clear();
                    selectedList.add(s);
                    updateChooseIcon(true);
                    updateCountText();
                } else if (selectedList.size() >= maxCount) {
                    showToast(getString(R.string.image_select_limit, maxCount));
                } else {
                    selectedList.add(s);
                    updateChooseIcon(true);
                    updateCountText();
                }
            }
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        handleContentTap();
    }

    /**
     * A tap on the image shows or hides the top bar and the choose button.
     */
    private void handleContentTap() {
        View topNav = findViewById(R.id.rl_top_nav);
        // The new visibility is derived from the top bar alone and applied to both views.
        int visibility = topNav.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topNav.setVisibility(visibility);
        chooseView.setVisibility(visibility);
    }

    public boolean isSwipeDismissEnabled() {
        return false;
    }
}
