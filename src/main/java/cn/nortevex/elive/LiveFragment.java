/*
 * Shows live course entries in a grid under a header, loads them from the live list endpoint and
 * reloads them on pull-down or pull-up. initialize inflates the layout once and keeps it.
 * onViewCreated builds the header, list, adapter and listeners only on the first pass, then
 * requests data. Each successful reply replaces the contents of hallHotLives, which the adapter
 * reads directly, and a tap opens LiveDisplayActivity with that entry. Pulls and taps check
 * connectivity first, and getData opens LoginActivity when no user is logged in.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.base.BaseFragment;
import cn.nortevex.base.CommonAdapter;
import cn.nortevex.base.ViewHolder;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.LiveEntity;
import cn.nortevex.entity.Result;
import cn.nortevex.utils.AppRequestDataCallback;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;
import cn.nortevex.view.DynamicHeightImageViewHD;

import com.ansen.http.net.HTTPCaller;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToLoadHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment {


    /**
     * Kept across view recreation, so initialize hands back the same inflated layout and the
     * header check in onViewCreated can skip setup.
     */
    private View view;
    /**
     * Non-null once setup has run; onViewCreated uses it as the done flag.
     */
    private View header;
    private CommonAdapter commonAdapter;
    private PullToLoadHeaderGridView mPullToRefreshStaggerdGridView;
    private GridViewWithHeaderAndFooter gv;
    /**
     * The same list instance is given to the adapter and read by the click listener, so it is only
     * ever changed in place, never reassigned after setup.
     */
    private List<LiveEntity> hallHotLives;
    /**
     * Set in initialize; used by the connectivity checks in the refresh listener and by Glide in
     * convert.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call with attachToRoot false, leaving attachment to the
        // fragment; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_live, container,false);
        }
        context = getActivity();
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already holds its header, lives and listeners, so they are set up once.
        if (header != null) {
            return;
        }
        header = getActivity().getLayoutInflater().inflate(R.layout.live_header_lyout, null);
        // Must exist before initView, because the adapter is built on this exact list reference.
        hallHotLives = new ArrayList<>();
        initView();
        getData(mCurrentPageNo);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        point = new Point();
        display.getSize(point);
    }

    private Point point;
    /**
     * Page counter starting at 1; pull-down resets it to 1 and pull-up advances it.
     */
    private int mCurrentPageNo = 1;

    private void initView() {
        ViewUtils.setTextView(view.findViewById(R.id.tv_title_mid) , getString(R.string.online_edu));
        ViewUtils.setViewState(view.findViewById(R.id.iv_title_left) , View.GONE);
        mPullToRefreshStaggerdGridView = (PullToLoadHeaderGridView) view.findViewById(R.id.HomePullToRefreshStaggerdGridView);
        //设置模式 ：上拉加载更多 或者下拉刷新
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // When offline, the toast is shown and onRefreshComplete stops the indicator here,
                // since no request is sent and no reply will complete it.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    mCurrentPageNo = 1;
                    getData(mCurrentPageNo);
                } else {
                    LiveApp.getMyApplication().showWarnToast(R.string.no_net);
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // Post-increment passes the current value and then advances it; for example,
                    // the first pull-up after load passes 1 and leaves the counter at 2.
                    getData(mCurrentPageNo++);
                } else {
                    LiveApp.getMyApplication().showWarnToast(R.string.no_net);
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                }
            }
        });
        gv = mPullToRefreshStaggerdGridView.getRefreshableView();
        gv.setVerticalSpacing(CommonUtils.getRealSize(36));
        // Runs addHeaderView once after the header is first laid out, then unregisters itself so
        // later layout passes do not call it again.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addHeaderView();
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        gv.addHeaderView(header);
        commonAdapter = new CommonAdapter<LiveEntity>(getActivity(), new int[]{R.layout.live_item}, hallHotLives) {

            // Caches a height ratio per position so a recycled cell keeps the same height each
            // time it is bound.
            private SparseArray<Double> sPositionHeightRatios = new SparseArray<>();


            @Override
            public void convert(ViewHolder viewHolder, LiveEntity item, int position) {
                // Even positions get 16 on the left and 8 on the right, odd positions the mirror
                // image.
                if (position % 2 == 0) {
                    viewHolder.getConvertView().setPadding(CommonUtils.getRealSize(16), 0, CommonUtils.getRealSize(8), 0);
                } else {
                    viewHolder.getConvertView().setPadding(CommonUtils.getRealSize(8), 0, CommonUtils.getRealSize(16), 0);
                }
                TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_live_title);
                tvTitle.setText(item.getCourseName());

                String url = item.getLiveImg();
                // 设置url给DynamicHeightImageView
                DynamicHeightImageViewHD dynamicHeightImageViewhd = (DynamicHeightImageViewHD) viewHolder.getView(R.id.img_cover);
                // A null or empty URL clears the image, so a recycled cell does not keep the
                // previous entry's cover.
                if (!TextUtils.isEmpty(url)){
                    Glide.with(context).load(url).into(dynamicHeightImageViewhd);
                }else{
                    dynamicHeightImageViewhd.setImageURI(null);
                }
                dynamicHeightImageViewhd.setHeightRatio(getPositionRatio(position));
            }

            @Override
            public void init() {
            }

            @Override
            public int getItemViewType(int position) {
                // One view type, matching the single layout passed to the constructor.
                return 0;
            }

            private double getPositionRatio(final int position) {
                // A missing entry defaults to 0.0, and a ratio of 0 is treated as not yet
                // computed.
                double ratio = sPositionHeightRatios.get(position, 0.0);
                // if not yet done generate and stash the columns height
                if (ratio == 0) {
                    ratio = getRandomHeightRatio();
                    sPositionHeightRatios.append(position, ratio);
                }
                return ratio;
            }

            private double getRandomHeightRatio() {
                // Fixed value, so every cell gets the same ratio; for example, position 5 stores
                // 0.6 on its first bind and reads 0.6 back from the cache after that.
                return 0.6;
            }
        };
        gv.setAdapter(commonAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When offline, the tap only shows a toast.
                if (!CommonUtils.isNetWorkConnected(getActivity())) {
                    LiveApp.showToast(getString(R.string.notify_no_network), true);
                    return;
                }
                // The click position is used directly as the index into hallHotLives.
                LiveEntity itemBean = hallHotLives.get(position);
                // The entry travels as the "live" extra, so LiveEntity must be Serializable or
                // Parcelable for putExtra to accept it.
                startActivity(new Intent(getActivity() ,LiveDisplayActivity.class).putExtra("live" , itemBean));
            }
        });
    }

    private void getData(int pageNum) {
        // With no login, opens LoginActivity and finishes the host activity.
        if(!UserDataController.getInstance()
                .isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
        // GET request with the token read from FileController appended as the token query
        // parameter.
        HTTPCaller.getInstance(getActivity()).get(Config.LIVE_LIST + "?token="+ FileController.getInstance().readYytToken().token, null, new AppRequestDataCallback<Result<List<LiveEntity>>>() {
            @Override
            public void dataCallback(Result<List<LiveEntity>> result) {
                // Stops the refresh indicator for every reply before the result is checked, so
                // success, an error code and a null result all end the pull.
                mPullToRefreshStaggerdGridView.onRefreshComplete();
                if (result != null) {
                    if (result.getCode() == Config.RESULT_OK) {
                        // Replaces the whole contents rather than appending.
                        hallHotLives.clear();
                        hallHotLives.addAll(result.getData());
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // The server message is shown for non-OK codes; a null result changes
                        // nothing.
                        LiveApp.getMyApplication().showWarnToast(result.getMsg());
                    }
                }
            }
            @Override
            public void dataCallback(int status, Result<List<LiveEntity>> result, byte[] response) {
                // Logs the status code, then hands the reply to the base callback.
                Log.i("net", "请求status:" + status);
                super.dataCallback(status, result, response);
            }
        });
    }

    /**
     * Empty; called once from the header's layout listener.
     */
    private void addHeaderView() {
    }

    public void refresh() {

    }

    @Override
    protected void processTaskFinish(int taskid, int result, Object attach) {

    }
}
