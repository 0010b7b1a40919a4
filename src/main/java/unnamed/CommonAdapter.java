/*
 * Turns MultiItemTypeAdapter into a single-layout adapter. At construction it registers one
 * delegate that accepts every item and forwards binding to the subclass's convert. Subclasses only
 * implement convert, and the layout id stays fixed for the adapter's life.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 单一条目布局的列表适配器: every item uses layoutId and is bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified call reaches the adapter's own abstract convert instead of
                // recursing into this delegate's method of the same name.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
