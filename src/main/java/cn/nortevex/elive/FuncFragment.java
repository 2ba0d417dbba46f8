/*
 * Function page that shows a grid of entries built from three parallel lists: titles, icon
 * resources and activity instances, matched by grid position. initialize fills the lists with one
 * entry before initView hands them to the adapter. initUI then stores the hosting activity as
 * context for onResume. Tapping a cell checks the network and opens the activity class stored at
 * that position. Clicks routed to onClick require login first.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.nortevex.LiveApp;
import cn.nortevex.base.BaseFragment;
import cn.nortevex.base.CommonAdapter;
import cn.nortevex.base.ViewHolder;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.UserInfoEntity;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;
import cn.nortevex.view.DynamicHeightImageViewHD;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToLoadHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class FuncFragment extends BaseFragment implements View.OnClickListener {
    private PullToLoadHeaderGridView mPullToRefreshStaggerdGridView;
    public static String TAG = FuncFragment.class.getSimpleName();
    private Context context;
    private View mainView;
    private View header;
    private GridViewWithHeaderAndFooter gv;
    private CommonAdapter commonAdapter;
    /**
     * testList, resList and activityList are read at the same position, so each needs one element
     * per grid cell.
     */
    private List<String> testList;
    private List<Integer> resList;
    private List<FragmentActivity> activityList;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_fun, container, false);
        testList = new ArrayList<>();
        resList = new ArrayList<>();
        activityList = new ArrayList<>();
        testList.add("资源点播");
        resList.add(R.mipmap.resource);

        // Only the class of this instance is used, to build the Intent on click.
        activityList.add(new RecourseActivity());

        initHeaderView();
        initView();
        initUI();

        return mainView;
    }

    /**
     * 初始化头部控件
     */
    private void initHeaderView() {

        // 标题栏
        ImageView ivLeft = (ImageView) mainView.findViewById(R.id.iv_title_left);
        ViewUtils.setViewState(ivLeft, View.VISIBLE);
        // Sizes the left title icon to 60 scaled units each way before it is set to GONE below.
        ivLeft.getLayoutParams().height = CommonUtils.getRealSize(60);
        ivLeft.getLayoutParams().width = CommonUtils.getRealSize(60);

        TextView tvTitleMid = (TextView) mainView.findViewById(R.id.tv_title_mid);
        ViewUtils.setTextView(tvTitleMid, getString(R.string.online_edu));
        ViewUtils.setViewState(mainView.findViewById(R.id.iv_title_left), View.GONE);
    }


    /**
     * 初始化头部数据
     */
    public void initHeaderData() {
        // Reads the logged-in user only while the fragment is attached, and returns early when no
        // user info is stored.
        if (!isAdded()) return;
        if (UserDataController.getInstance().isLogin()) {
            if (UserDataController.getInstance().getUserInfo() != null) {
                UserDataController.getInstance().getUserInfo().getUser();
            }
            UserInfoEntity userInfoEntity = UserDataController.getInstance().getUserInfo();
            if (userInfoEntity == null) return;
            userInfoEntity.getUser();
        }
    }


    private void initView() {
        mPullToRefreshStaggerdGridView = (PullToLoadHeaderGridView) mainView.findViewById(R.id.HomePullToRefreshStaggerdGridView);
        // BOTH lets the grid be pulled from both the top and the bottom.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        gv = mPullToRefreshStaggerdGridView.getRefreshableView();
        gv.setVerticalSpacing(CommonUtils.getRealSize(36));
        commonAdapter = new CommonAdapter<String>(getActivity(), new int[]{R.layout.live_item}, testList) {
            // Caches the height ratio per position, so a recycled cell keeps the ratio its
            // position first got.
            private SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView tv = (TextView) holder.getView(R.id.tv_live_title);
                tv.setText(item);

                DynamicHeightImageViewHD dynamiclayout = (DynamicHeightImageViewHD) holder.getView(R.id.img_cover);
                // position also indexes resList, so resList needs an entry for every title.
                Icon icon = Icon.createWithResource(getActivity(), resList.get(position));
                dynamiclayout.setImageIcon(icon);

                dynamiclayout.setHeightRatio(getPositionRatio(position));

            }

            private double getPositionRatio(final int position) {
                // A stored 0.0 means not yet computed. Position 0 first finds 0.0 and stores 0.6,
                // and every later call returns the cached 0.6.
                double ratio = sPositionHeightRatios.get(position, 0.0);
                // if not yet done generate and stash the columns height
                if (ratio == 0) {
                    ratio = getRandomHeightRatio();
                    sPositionHeightRatios.append(position, ratio);
                }
                return ratio;
            }

            private double getRandomHeightRatio() {
                // Constant ratio, so every cover gets the same height proportion.
                return 0.6;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public void init() {

            }

        };

        gv.setAdapter(commonAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No navigation while offline, and a toast explains why.
                if (!CommonUtils.isNetWorkConnected(getActivity())) {
                    LiveApp.showToast(getString(R.string.notify_no_network), true);
                    return;
                }
                // Launches a new instance of the stored activity class, for example
                // RecourseActivity at position 0.
                startActivity(new Intent(getActivity(), activityList.get(position).getClass()));
            }
        });

    }


    private void initUI() {
        // context is the hosting activity, and onResume later uses it to get the connectivity
        // service.
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only for a logged-in user: reads the active network state, then refreshes header data
        // through initHeaderData.
        if (UserDataController.getInstance().isLogin()) { // 已登录
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                UserDataController.getInstance().isLogin();
            }
            initHeaderData();
        }

    }

    @Override
    public void onClick(View v) {
        // Any click from a logged-out user goes to login, and no view id has a case of its own.
        if (!UserDataController.getInstance().isLogin()) {
            LiveApp.getMyApplication().goToLogin(getActivity());
            return;
        }
        switch (v.getId()) {
            default:
                break;

        }

    }


}
