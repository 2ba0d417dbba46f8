/*
 * Shows a paged grid of video and audio resources fetched over HTTP, filtered by grade and
 * subject, and opens a tapped item in ResDisplayActivity. At start it requests page 1 of resources
 * and also the phase, grade and subject lists; each list becomes a row of buttons when its own
 * response arrives, in whatever order they come back. Pull-down, pull-up and filter clicks all go
 * through getData, which checks login and then calls getResource. The fields mCurrentPageNo,
 * gradeId and subjectId are the shared state getResource reads to build the query, and resList is
 * the list the grid adapter draws from.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.base.CommonAdapter;
import cn.nortevex.base.HBaseActivity;
import cn.nortevex.base.ViewHolder;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.CommonPageData;
import cn.nortevex.entity.GradeInfo;
import cn.nortevex.entity.PhaseInfo;
import cn.nortevex.entity.ResourceEntity;
import cn.nortevex.entity.Result;
import cn.nortevex.entity.SubjectInfo;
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

public class RecourseActivity extends HBaseActivity {
    /**
     * Backs the grid adapter by reference; a page-1 response clears it and later pages are
     * appended to it.
     */
    private List<ResourceEntity> resList;
    private List<GradeInfo> gradeList;
    private List<SubjectInfo> subjectList;
    private List<PhaseInfo> phaseList;
    private CommonAdapter commonAdapter;
    private PullToLoadHeaderGridView mPullToRefreshStaggerdGridView;
    private GridViewWithHeaderAndFooter  gv;
    /**
     * Page number put into the request URL; it starts at 1, a pull-up moves it forward, and a
     * pull-down or filter click sets it back to 1.
     */
    private int mCurrentPageNo = 1;
    /**
     * Null means the matching query parameter is left out, so all grades or subjects are listed;
     * button clicks set them and the shown code never resets them to null.
     */
    private Integer gradeId = null,subjectId = null;
    private LinearLayout gradeLayout, phaseLayout, subjectLayout;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be set before initHeaderView and initView look up their views.
        setContentView(R.layout.act_resource);
        initHeaderView();
        // The lists are created before initView because the adapter captures the resList reference
        // when it is built.
        resList = new ArrayList<>();
        gradeList = new ArrayList<>();
        subjectList = new ArrayList<>();
        phaseList = new ArrayList<>();
        // initView has to run before the requests start, because every response callback calls
        // onRefreshComplete on the pull-to-refresh view it creates.
        initView();
        getData(mCurrentPageNo);
        getGrade();
        getPhase();
        getSubject();
    }

    private void initHeaderView() {
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        ViewUtils.setViewState(ivLeft, View.VISIBLE);
        // The back icon is sized through getRealSize so it scales with the screen.
        ivLeft.getLayoutParams().height = CommonUtils.getRealSize(60);
        ivLeft.getLayoutParams().width = CommonUtils.getRealSize(60);
        ((TextView) findViewById(R.id.tv_title_mid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getRealSize(29));
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.online_edu));
        // Clicks on the back icon reach this activity's onClick.
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        phaseLayout = (LinearLayout) findViewById(R.id.phase);
        gradeLayout = (LinearLayout) findViewById(R.id.grade);
        subjectLayout = (LinearLayout) findViewById(R.id.subject);
    }

    private void initView() {

        mPullToRefreshStaggerdGridView = (PullToLoadHeaderGridView) findViewById(R.id.HomePullToRefreshStaggerdGridView);
        // BOTH turns on pull-down to reload and pull-up to load more.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        gv = mPullToRefreshStaggerdGridView.getRefreshableView();
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // Do work to refresh the list here.
                ConnectivityManager connectivityManager = (ConnectivityManager) RecourseActivity.this.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network, or one that is not connected, no request is made.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // A pull-down always restarts from the first page, so the response callback
                    // clears resList before adding items.
                    mCurrentPageNo = 1;
                    getData(mCurrentPageNo);

                } else {
                    LiveApp.getMyApplication().showWarnToast(R.string.no_net);
                    // onRefreshComplete is called here because no request will run to stop the
                    // refresh indicator.
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {

                ConnectivityManager connectivityManager = (ConnectivityManager) RecourseActivity.this.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // The post-increment changes the field before getResource reads it, so with
                    // mCurrentPageNo at 1 the request carries pageNo=2 and the field stays at 2.
                    getData(mCurrentPageNo++);
                } else {
                    LiveApp.getMyApplication().showWarnToast(R.string.no_net);
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                }
            }
        });
        // Row spacing is scaled by getRealSize, like the header sizes.
        gv.setVerticalSpacing(CommonUtils.getRealSize(36));

        // The adapter keeps the resList reference, so the response callback changes that same list
        // in place and then calls notifyDataSetChanged.
        commonAdapter = new CommonAdapter<ResourceEntity>(this, new int[]{R.layout.resource_item}, resList) {

            @Override
            public void init() {

            }

            @Override
            public void convert(ViewHolder helper, ResourceEntity item, int position) {

                TextView textView = (TextView) helper.getView(R.id.tv_res_title);
                textView.setText(item.getName());
                textView = (TextView) helper.getView(R.id.teacherName);
                textView.setText("主讲老师："+item.getTeacherName());
                DynamicHeightImageViewHD imageView = (DynamicHeightImageViewHD) helper.getView(R.id.img_cover);
                String url = item.getThumbs();
                // An empty thumbnail URL clears the image, so a reused cell does not keep the
                // previous item's cover.
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(getApplicationContext()).load(url).into(imageView);
                } else {
                    imageView.setImageURI(null);
                }

                // The cover's height follows a per-position ratio; with the constant below, every
                // item gets 0.6.
                imageView.setHeightRatio(getPositionRatio(position));

            }

            @Override
            public int getItemViewType(int position) {
                // A single view type matches the single layout passed to the adapter.
                return 0;
            }


            private double getPositionRatio(final int position) {
                // 0.0 is the default returned for a position with no stored entry, so it means the
                // ratio has not been computed yet.
                double ratio = sPositionHeightRatios.get(position, 0.0);
                // if not yet done generate and stash the columns height
                if (ratio == 0) {
                    ratio = getRandomHeightRatio();
                    // The ratio is stored so that a rebound position gets the same value again.
                    sPositionHeightRatios.append(position, ratio);
                }
                return ratio;
            }

            private double getRandomHeightRatio() {
                // Always returns the fixed 0.6, so no random value is produced.
                return DEFAULT_HEIGHT;
            }

            // Per-position ratio cache that lives as long as this adapter.
            private SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
            private static final double DEFAULT_HEIGHT = 0.6;

        };
        gv.setAdapter(commonAdapter);


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored while offline, with a toast instead.
                if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
                    LiveApp.showToast(getString(R.string.notify_no_network), true);
                    return;
                }

                // The grid position is used directly as the index into resList.
                ResourceEntity resource = resList.get(position);
                Intent intent = new Intent(getApplicationContext(), ResDisplayActivity.class);
                // The whole entity goes to ResDisplayActivity under the "res" key.
                intent.putExtra("res", resource);
                startActivity(intent);
            }
        });
    }

    private void getData(int pageNo) {
        // When not logged in, the login screen is started and this activity finishes, but
        // execution still goes on to getResource.
        if (!UserDataController.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }

        // The page sent is the one in mCurrentPageNo; the pageNo argument is not read.
        getResource();
    }

    private void initPhase() {
        // Clearing the row first keeps buttons from piling up if the phase list is loaded again.
        phaseLayout.removeAllViews();
        for (PhaseInfo phase : phaseList) {
            Button tx = new Button(getApplicationContext());
            tx.setText(phase.getPhaseName());
            // The tag carries the phase id; the click handler reads it back as an Integer.
            tx.setTag(phase.getPhaseId());
            tx.setBackgroundColor(getResources().getColor(R.color.button_res_bg));
            tx.setTextColor(getResources().getColor(R.color.white_90));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer phaseId =(Integer) view.getTag();
                    // A phase click only narrows the grade buttons to that phase; it adds no
                    // parameter to the resource query.
                    initGrade(phaseId);
                    LiveApp.showToast("phaseId:"+phaseId.toString(), true);

                }
            });

            phaseLayout.addView(tx);
        }
    }
    private void initGrade(Integer phaseId) {
        // The grade row is rebuilt from gradeList on every call, so it depends on the grade
        // response having arrived.
        gradeLayout.removeAllViews();
        for (GradeInfo grade : gradeList) {
            // With a null phaseId all grades are shown; otherwise a grade is kept only when its
            // phase id equals phaseId, for example phase 2 keeps grades whose phase id is 2.
            if(phaseId != null && grade.getPhaseId()-phaseId != 0)
                continue;
            Button tx = new Button(getApplicationContext());
            tx.setText(grade.getGradeName());
            tx.setTag(grade.getGradeId());
            tx.setBackgroundColor(getResources().getColor(R.color.button_res_bg));
            tx.setTextColor(getResources().getColor(R.color.white_90));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gradeId=(Integer) view.getTag();
                    // Changing the filter restarts paging so the new results replace the old list.
                    mCurrentPageNo = 1;
                    getData(1);
                    LiveApp.showToast("grade:"+gradeId.toString(), true);

                }
            });

            gradeLayout.addView(tx);
        }
    }

    private void initSubject() {
        // Clearing the row first keeps a reload from adding duplicate subject buttons.
        subjectLayout.removeAllViews();
        for (SubjectInfo subject : subjectList) {
            Button tx = new Button(getApplicationContext());
            tx.setText(subject.getSubjectName());
            tx.setTag(subject.getSubjectId());
            tx.setBackgroundColor(getResources().getColor(R.color.button_res_bg));
            tx.setTextColor(getResources().getColor(R.color.white_90));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subjectId=(Integer) view.getTag();
                    // As with grades, a subject click restarts from page 1 with the new subjectId
                    // in the query.
                    mCurrentPageNo = 1;
                    getData(1);
                    LiveApp.showToast("subjectId:"+subjectId.toString(), true);
                }
            });

            subjectLayout.addView(tx);
        }
    }

    private void getResource() {

        StringBuilder builder = new StringBuilder();
        // The query always asks for both video and audio with an empty keywords value; the grade
        // and subject parameters are added only when they are set.
        builder.append(Config.RESOURCE_LIST);
        builder.append("?token=" + FileController.getInstance().readYytToken().token);
        builder.append("&pageNo=" + mCurrentPageNo);
        builder.append("&mimeType=video,audio");
        builder.append("&keywords=");
        if (gradeId != null)
            builder.append("&gradeId=" + gradeId);
        if (subjectId != null)
            builder.append("&subjectId=" + subjectId);
        // the request URL carries the token, so only the endpoint is logged
        Log.i("ResourceActivity", "getResource: " + Config.RESOURCE_LIST);

        HTTPCaller.getInstance(this)
                .get(builder.toString(),
                        null, new AppRequestDataCallback<Result<CommonPageData<ResourceEntity>>>() {

                            @Override
                            public void dataCallback(Result<CommonPageData<ResourceEntity>> resultData) {
                                // The indicator is stopped first, so it stops on success and on an
                                // error code alike.
                                mPullToRefreshStaggerdGridView.onRefreshComplete();
                                if (null != resultData) {
                                    // A non-OK code shows the server's message and leaves the
                                    // current list unchanged.
                                    if (resultData.getCode() != Config.RESULT_OK) {
                                        LiveApp.getMyApplication().showWarnToast(resultData.getMsg());
                                        return;
                                    } else {
                                        List<ResourceEntity> list = resultData.getData().getList();
                                        // On page 1 the old items are cleared; on later pages the
                                        // new items are appended after the existing ones.
                                        if(mCurrentPageNo ==1) {
                                            resList.clear();
                                        }
                                        resList.addAll(list);
                                        commonAdapter.notifyDataSetChanged();

                                    }
                                }

                            }

                            @Override
                            public void dataCallback(int responseCode, Result<CommonPageData<ResourceEntity>> resultData, byte[] rawData) {
                                Log.i("net", "请求status:" + responseCode);
                                // Logs the HTTP status and then hands the rest of the handling to
                                // the base callback.
                                super.dataCallback(responseCode, resultData, rawData);
                            }
                        });
    }

    private void getGrade() {

        StringBuilder builder = new StringBuilder();
        builder.append(Config.GRADE_LIST);
        builder.append("?token=" + FileController.getInstance().readYytToken().token);
        Log.i("ResourceActivity", "getGrade: " + Config.GRADE_LIST);

        HTTPCaller.getInstance(this)
                .get(builder.toString(),
                        null, new AppRequestDataCallback<Result<List<GradeInfo>>>() {

                            @Override
                            public void dataCallback(Result<List<GradeInfo>> resultData) {
                                // The filter requests also call onRefreshComplete, which stops any
                                // pull indicator that is still showing.
                                mPullToRefreshStaggerdGridView.onRefreshComplete();
                                if (null != resultData) {
                                    if (resultData.getCode() != Config.RESULT_OK) {
                                        LiveApp.getMyApplication().showWarnToast(resultData.getMsg());
                                        return;
                                    } else {
                                        // This replaces the list reference instead of filling the
                                        // old one; initGrade(null) then shows every grade until a
                                        // phase is picked.
                                        gradeList = resultData.getData();
                                        initGrade(null);
                                    }
                                }

                            }

                            @Override
                            public void dataCallback(int responseCode, Result<List<GradeInfo>> resultData, byte[] rawData) {
                                Log.i("net", "请求status:" + responseCode);
                                super.dataCallback(responseCode, resultData, rawData);
                            }
                        });
    }

    private void getSubject() {

        StringBuilder builder = new StringBuilder();
        builder.append(Config.SUBJECT_LIST);
        builder.append("?token=" + FileController.getInstance().readYytToken().token);
        Log.i("ResourceActivity", "getSubject: " + Config.SUBJECT_LIST);

        HTTPCaller.getInstance(this)
                .get(builder.toString(),
                        null, new AppRequestDataCallback<Result<List<SubjectInfo>>>() {

                            @Override
                            public void dataCallback(Result<List<SubjectInfo>> resultData) {
                                mPullToRefreshStaggerdGridView.onRefreshComplete();
                                if (null != resultData) {
                                    if (resultData.getCode() != Config.RESULT_OK) {
                                        LiveApp.getMyApplication().showWarnToast(resultData.getMsg());
                                        return;
                                    } else {
                                        // The subject row is built only after the subject list has
                                        // arrived.
                                        subjectList = resultData.getData();
                                        initSubject();
                                    }
                                }

                            }

                            @Override
                            public void dataCallback(int responseCode, Result<List<SubjectInfo>> resultData, byte[] rawData) {
                                Log.i("net", "请求status:" + responseCode);
                                super.dataCallback(responseCode, resultData, rawData);
                            }
                        });
    }
    private void getPhase() {

        StringBuilder builder = new StringBuilder();
        builder.append(Config.PHASE_LIST);
        builder.append("?token=" + FileController.getInstance().readYytToken().token);
        Log.i("ResourceActivity", "getPhase: " + Config.PHASE_LIST);

        HTTPCaller.getInstance(this)
                .get(builder.toString(),
                        null, new AppRequestDataCallback<Result<List<PhaseInfo>>>() {

                            @Override
                            public void dataCallback(Result<List<PhaseInfo>> resultData) {
                                mPullToRefreshStaggerdGridView.onRefreshComplete();
                                if (null != resultData) {
                                    if (resultData.getCode() != Config.RESULT_OK) {
                                        LiveApp.getMyApplication().showWarnToast(resultData.getMsg());
                                        return;
                                    } else {
                                        // The phase row is built only when this response arrives,
                                        // so it appears independently of the grade and subject
                                        // rows.
                                        phaseList = resultData.getData();
                                        initPhase();
                                    }
                                }

                            }

                            @Override
                            public void dataCallback(int responseCode, Result<List<PhaseInfo>> resultData, byte[] rawData) {
                                Log.i("net", "请求status:" + responseCode);
                                super.dataCallback(responseCode, resultData, rawData);
                            }
                        });
    }

    @Override
    public void onClick(View view) {
        // The back icon closes the activity, and the click is still passed on to the base class.
        if (view.getId() == R.id.iv_title_left) {
            finish();
        }
        super.onClick(view);
    }
}
