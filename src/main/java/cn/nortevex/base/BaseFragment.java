/*
 * Base for fragments that keeps the instance across configuration changes, gives each created view
 * a fresh Handler and leaves view building to the subclass's initialize. Helpers toggle a loading
 * view, which the subclass must assign, and a no-data view, which the first showNoDataView call
 * finds and caches; onDestroy clears the handler.
 */
package cn.nortevex.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.nortevex.elive.R;
import cn.nortevex.utils.ViewUtils;

public abstract class BaseFragment extends Fragment {

    //控制进度条展示
    protected RelativeLayout mLoadingView;
    //控制没有网络连接提示
    protected LinearLayout mNoNetView = null;
    //控制没有数据展示
    protected LinearLayout mNoDataView = null;
    //控制 组件加载
    protected Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With the retain call below, the fragment object and its fields outlive a rotation:
        // onCreate and onDestroy are skipped for the retained instance, while onCreateView runs
        // again for each new view.
        super.onCreate(savedInstanceState);
        // 设置屏幕旋转，fragment不会在刷新一次
        setRetainInstance(true);
    }

    //进行包装
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new Handler on the calling (main) thread each time the view is built, replacing any
        // handler from a previous view.
        mHandler = new Handler();

        return initialize(inflater, container, savedInstanceState);
    }

    //抽象函数
    protected abstract View initialize(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState);

    /**
     * 显示正在加载
     */
    protected void ctrlLoadingView(View rootView, boolean loading) {
        // rootView is not used here; mLoadingView must already have been assigned by the subclass.
        if (loading) {
            ViewUtils.setViewState(mLoadingView, View.VISIBLE);
        } else {
            ViewUtils.setViewState(mLoadingView, View.GONE);
        }
    }

    /**
     * 显示 提示没有数据界面
     */
    protected View showNoDataView(View rootView, boolean show, int resId, String text1, String text2) {
        // Returns null when the fragment is not attached, so callers must accept a null result.
        if (!isAdded()) {
            return null;
        }
        // The no-data container is looked up only once, from the first rootView passed in, and is
        // then served from mNoDataView.
        if (mNoDataView == null) {
            mNoDataView = (LinearLayout) rootView.findViewById(R.id.ll_none);
        }

        if (show) {
            ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.iv_nodata);
            ViewUtils.setImageResource(imageView, resId);
            ViewUtils.setViewState(mNoDataView, View.VISIBLE);
            // An empty text leaves whatever the text view already shows.
            if (!TextUtils.isEmpty(text1)) {
                View view = (mNoDataView.findViewById(R.id.iv_nodata_tv_txt_first));
                ViewUtils.setTextView(view, text1);
            }
            if (!TextUtils.isEmpty(text2)) {
                View view = (mNoDataView.findViewById(R.id.iv_nodata_tv_txt_second));
                ViewUtils.setTextView(view, text2);
            }
        } else {
            ViewUtils.setViewState(mNoDataView, View.GONE);
        }

        return mNoDataView;
    }


    /**
     * 任务结束后执行操作
     *
     * @param id 任务id
     */
    protected void processTaskFinish(int id,
                                     int byUserAction, Object from) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.obtainMessage().recycle();
        }
        mHandler = null;
    }
}
