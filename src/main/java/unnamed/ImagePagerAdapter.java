/*
 * Pages through a list of image paths in a ViewPager, building each page on demand as a zoomable
 * view on a black background. instantiateItem adds a new view to the container and returns that
 * view as the page key, so isViewFromObject compares by identity and destroyItem simply removes
 * it. Each page loads its image at full screen size and uses long-image scaling for drawables that
 * are taller than wide and taller than the screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.hd.imageselector.R;
import com.hd.imageselector.photoview.PhotoViewAttacher;
import com.hd.imageselector.photoview.PhotoViewListeners;
import com.hd.imageselector.view.SelectImageView;

import java.util.ArrayList;

/**
 * 图片浏览Adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * 图片集合
     */
    private final ArrayList<String> paths;

    /**
     * 图片点击监听器
     */
    private final PhotoViewListeners.OnViewTapListener tapListener;

    /**
     * 上下文对象
     */
    private Context context;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    /**
     * 创建适配器
     *
     * @param context 上下文
     * @param paths   图片地址列表
     */
    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        // Pages built by this adapter have no tap listener.
        this(context, null, paths);
    }

    /**
     * 创建适配器
     *
     * @param context     上下文
     * @param tapListener 图片点击监听器
     * @param paths       图片地址列表
     */
    public ImagePagerAdapter(Context context, PhotoViewListeners.OnViewTapListener tapListener, ArrayList<String> paths) {
        this.context = context;
        this.tapListener = tapListener;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager requests none.
        return paths == null ? 0 : paths.size();
    }

    public View createPageView(ViewGroup container, int position) {
        SelectImageView imageView = new SelectImageView(container.getContext());
        imageView.setBackgroundColor(this.context.getResources().getColor(android.R.color.black));

        // -1 is MATCH_PARENT, so each page fills the pager in both directions.
        container.addView(imageView, -1, -1);

        // Each page gets its own attacher, and the view's delegate hands each drawable it reports
        // to applyScaleForDrawable together with this attacher.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener(tapListener);
        imageView.setDelegate(drawable -> applyScaleForDrawable(attacher, drawable));

        // Get the path
        String path = paths.get(position);

        // Set the path to the ImageView
        ImageLoaderFacade.display(imageView, path, R.drawable.image_select_default_error, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        return imageView;
    }

    private void applyScaleForDrawable(PhotoViewAttacher photoViewAttacher, Drawable drawable) {
        // 图片高度大于宽度且超过屏幕高度时,按长图方式显示
        boolean compression = drawable != null &&
                drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth() &&
                drawable.getIntrinsicHeight() > DensityUtils.getScreenHeight(context);
        // On a 1920-pixel-tall screen a 1080 by 4000 drawable takes the long-image path, while
        // 1080 by 1500, 3000 by 2500 or a null drawable gets a plain update.
        if (compression) {
            photoViewAttacher.setLongImage(true);
            photoViewAttacher.updateLongImage();
        } else {
            photoViewAttacher.update();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SuppressWarnings("WeakerAccess")
    public String getPath(int position) {
        // A null list gives ""; an out-of-range position still throws from ArrayList.get.
        return paths == null ? "" : paths.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
