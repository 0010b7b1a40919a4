/*
 * A delegate supplies a row type's layout, claims items through isForViewType, and binds them in
 * convert.
 */
package unnamed;

/**
 * 一种条目类型: its layout, which items it shows, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
