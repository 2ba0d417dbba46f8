/*
 * Caches a row's child views for list adapters. get either inflates a new row and attaches the
 * holder to it as the view tag, or, for a recycled row, reads the holder back from the tag and
 * updates its position. getView finds each child by id once and then serves it from the
 * SparseArray cache.
 */
package cn.nortevex.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder
{
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int pos)
    {
        mPosition = pos;
        mViews = new SparseArray<View>();
        // attachToRoot is false: the parent supplies the layout params, but the list adds the row
        // itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position)
    {

        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }

        // A recycled convertView must carry a ViewHolder tag set by this class; otherwise the cast
        // or the next line throws.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 通过viewId获取控件
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

}
