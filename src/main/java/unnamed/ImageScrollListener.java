/*
 * Pauses image requests for the given Activity while a RecyclerView is dragged and resumes them
 * once scrolling stops.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动上下滑动时防止加载图片
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener {

    private final Activity activity;

    public ImageScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoaderFacade.pauseRequests(activity);
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoaderFacade.resumeRequests(activity);
                break;
            // SETTLING after a fling changes nothing, so requests paused by the drag stay paused
            // until the list is idle.
            default:
                break;
        }
    }

}
