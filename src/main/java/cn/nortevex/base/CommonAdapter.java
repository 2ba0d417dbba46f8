/*
 * Generic ListView adapter over a caller-supplied list that supports several row layouts. getView
 * picks the layout id by indexing mResourceId with the subclass's getItemViewType, obtains a
 * recycled or new ViewHolder for it, and lets convert fill that row from the item.
 */
package cn.nortevex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Entry i is the layout for view type i, so getItemViewType must return 0 to length-1, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    protected int[] mResourceId;

    public CommonAdapter(Context context, int[] resourceId, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
        mResourceId = resourceId;
        // Called from the constructor, before any subclass field initialisers have run.
        init();
    }
    public void init()
    {
    }

    @Override
    public int getViewTypeCount() {
        return this.mResourceId.length;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
                mResourceId[getItemViewType(position)], position);

        convert(viewHolder, getItem(position), position);

        return viewHolder.getConvertView();
    }

    @Override
    public abstract int getItemViewType(int position);

    public abstract void convert(ViewHolder helper, T item, int checkedPos);

    public void setSelectedPosition(int position) {

    }

}
