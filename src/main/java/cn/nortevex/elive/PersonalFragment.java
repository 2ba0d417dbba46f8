/*
 * Builds the personal tab from the cached logged-in user: name, school, first class, a gender icon
 * and, for teachers, teaching years and a list of grade and subject pairs. The view is inflated
 * and filled once in initialize, and initUI keeps the host activity as context, which onResume
 * later uses for the connectivity check. The gender icon is the boy image when the gender text
 * equals "男" and the girl image otherwise. A click on the settings row opens SettingActivity, or
 * sends a logged-out user to the login screen.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nortevex.LiveApp;
import cn.nortevex.base.BaseFragment;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.ClassInfo;
import cn.nortevex.entity.TeachInfo;
import cn.nortevex.entity.UserInfoEntity;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;

/**
 * 我的
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, set in initUI during initialize and read in onResume.
     */
    private Context context;
    private View mainView;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_personal, container, false);
        initHeaderView();
        initUI();
        return mainView;
    }

    private void initHeaderView() {

        // The back icon is first made visible and sized, then set to GONE below, so it takes no
        // space in this tab's header.
        ImageView iv_title_left = (ImageView) mainView.findViewById(R.id.iv_title_left);
        ViewUtils.setViewState(iv_title_left, View.VISIBLE);
        iv_title_left.getLayoutParams().height = CommonUtils.getRealSize(60);
        iv_title_left.getLayoutParams().width = CommonUtils.getRealSize(60);
        ViewUtils.setTextView(mainView.findViewById(R.id.tv_title_mid), getString(R.string.online_edu));
        ViewUtils.setViewState(mainView.findViewById(R.id.iv_title_left), View.GONE);

        // The cached user info is read without a null check, so building the view relies on a
        // logged-in user whose data is present.
        UserInfoEntity userInfoEntity = UserDataController.getInstance().getUserInfo();

        ViewUtils.setTextView(mainView.findViewById(R.id.tv_real_name), userInfoEntity.getUser().getRealname());
        // An empty or null school shows the fixed text 未知 instead.
        ViewUtils.setTextView(mainView.findViewById(R.id.tv_school), TextUtils.isEmpty(userInfoEntity.getUser().getSchool()) ? "未知" : userInfoEntity.getUser().getSchool());
        mainView.findViewById(R.id.r_personal_set).setOnClickListener(this);
        // Only the first class in the list is shown; an empty list leaves the field as it is in
        // the layout.
        if (userInfoEntity.getUser().getClasses().size() > 0) {
            ViewUtils.setTextView(mainView.findViewById(R.id.tv_classes_info), ((ClassInfo) userInfoEntity.getUser().getClasses().get(0)).getClassName());
        }
        ((ImageView) mainView.findViewById(R.id.iv_gender)).setImageResource(userInfoEntity.getUser().getIsFemaleMsg().equals("男") ? R.mipmap.personal_boy : R.mipmap.personal_girl);

        // The teacher rows are made visible only when identity equals "teacher"; for any other
        // identity they keep their layout state.
        if (UserDataController.getInstance().getUserInfo().getUser().getIdentity().equals("teacher")) {
            ViewUtils.setTextView(mainView.findViewById(R.id.tv_teach_years), String.valueOf(userInfoEntity.getUser().getTeachYears()));
            ViewUtils.setViewState(mainView.findViewById(R.id.l_teach_info), View.VISIBLE);
            ViewUtils.setViewState(mainView.findViewById(R.id.tv_teach_years), View.VISIBLE);
            ViewUtils.setViewState(mainView.findViewById(R.id.tv_label), View.VISIBLE);
            if (userInfoEntity.getUser().getTeachInfo().size() > 0) {
                // Joins each entry as grade name, a full-width comma and subject name, with a
                // newline between entries but not after the last; two entries A/B and C/D give
                // "A，B\nC，D".
                String s = "";
                for (int i = 0; i < userInfoEntity.getUser().getTeachInfo().size(); i++) {
                    s += ((TeachInfo) userInfoEntity.getUser().getTeachInfo().get(i)).getGradeName() + "，" + ((TeachInfo) userInfoEntity.getUser().getTeachInfo().get(i)).getSubjectName();
                    if (i != userInfoEntity.getUser().getTeachInfo().size() -1)
                    s+= "\n";
                }
                ViewUtils.setTextView(mainView.findViewById(R.id.tv_teach), s);
            }
        }
    }

    public void initHeaderData() {
        // Returns early when the fragment is not attached to an activity.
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

    private void initUI() {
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
        if (UserDataController.getInstance().isLogin()) {
            // Uses the context set in initUI, so it needs initialize to have run first.
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                UserDataController.getInstance().isLogin();
            }
            initHeaderData();
        }

    }

    @Override
    public void onClick(View v) {
        // Each click checks login first, and a logged-out user is sent to the login screen before
        // any action.
        if (!UserDataController.getInstance().isLogin()) {
            LiveApp.getMyApplication().goToLogin(getActivity());
            return;
        }

        switch (v.getId()) {
            case R.id.r_personal_set:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }
}
