/*
 * Adapts a list to RecyclerView rows by delegation. Each ItemViewDelegate is registered under a
 * view type, getItemViewType asks the delegates which type an item is, onCreateViewHolder inflates
 * that delegate's layout, and onBindViewHolder lets it bind the item. Click listeners are attached
 * once per holder and turned into a data position only when a click happens, after subtracting any
 * headers of a surrounding HeaderAndFooterWrapper. The data methods change the shared list and
 * then refresh the whole adapter.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器: each item is shown by the first delegate whose isForViewType accepts it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Keyed by view type. SparseArray keeps its keys sorted, so index order is ascending view
     * type, not registration order.
     */
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        // A given list is kept, not copied, so the caller's later changes show after a notify. A
        // null list starts an empty ArrayList.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The key is the count so far, so delegates added this way get 0, 1, 2 and so on. Mixed
        // with explicit types, a key can repeat, and put then replaces the earlier delegate.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // Delegates are asked in ascending view type, so if types 0 and 1 both accept an item, it
        // gets 0.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be claimed by some delegate; an unclaimed item fails here during layout.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a key that getItemViewType returned, so a delegate exists for it.
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getItemViewLayoutId());
        // Listeners are attached once here rather than in onBindViewHolder, so rebinding a
        // recycled holder adds nothing.
        bindItemListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's own view type picks the delegate, the same one getItemViewType chose for
        // this position.
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    /**
     * Binds an item with the delegate of the holder's view type; subclasses use it for rows that
     * are not in the list, such as a header with a null item.
     */
    protected void convert(ViewHolder holder, T item, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private void bindItemListeners(final ViewHolder holder) {
        holder.getConvertView().setOnClickListener(v -> {
            int position = innerPosition(holder);
            // getAdapterPosition gives NO_POSITION while the row is being removed or the adapter
            // has pending updates; such clicks are dropped.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            int position = innerPosition(holder);
            // Returns false when there is no listener or no position, so the long press is not
            // consumed.
            return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemClickListener.onItemLongClick(v, holder, position);
        });
    }

    /**
     * The item's position in this adapter's data: when a HeaderAndFooterWrapper shows it, the
     * RecyclerView's position counts the wrapper's headers first.
     */
    private int innerPosition(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Only the direct RecyclerView parent's adapter is checked. With three wrapper headers, a
        // click at position 5 maps to item 2.
        if (position != RecyclerView.NO_POSITION && holder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter<?> outer = ((RecyclerView) holder.itemView.getParent()).getAdapter();
            if (outer instanceof HeaderAndFooterWrapper) {
                position -= ((HeaderAndFooterWrapper) outer).getHeadersCount();
            }
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The adapter's own list: changes to it show after notifyDataSetChanged.
     */
    public List<T> getDatas() {
        // getDatas and getData return the same list object.
        return mDatas;
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Replaces the items; null leaves the list empty.
     */
    public void setData(List<T> datas) {
        // The copy is taken before clearing, so setData(getDatas()) keeps the items instead of
        // clearing them along with the list they came from.
        List<T> items = datas == null ? null : new ArrayList<T>(datas);
        mDatas.clear();
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> datas) {
        // Null or empty input changes nothing and triggers no refresh.
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored, so removeItem(-1) or removeItem(size) does nothing.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
