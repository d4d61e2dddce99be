/*
 * Shared base for fragments: it creates a loading dialog, reads the stored user id once the
 * activity exists, hides the dialog on stop and reports page start and end to Umeng. The two
 * course hooks are empty and do nothing unless a subclass overrides them.
 */
package com.dalvebex.teacher.frame;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lesscode.util.LogUtils;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.model.CourseInfo;
import com.dalvebex.teacher.model.MyCourseInfo;
import com.dalvebex.teacher.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragment extends Fragment {

    protected Dialog progressDialog;

    /**
     * Starts at 1 but is replaced in onActivityCreated by the stored id, which is 0 when none is
     * saved.
     */
    protected long userId = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in the constructor because it needs the host activity.
        progressDialog = CommonUtils.createLoadingDialog(this.getActivity(), "");
        userId = PreferenceUtils.getLong("KEY_USER_ID", 0);

    }

    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
    }

    protected void onCourseInfoLoaded(CourseInfo courseInfo) {

    }

    protected void onMyCoursesLoaded(List<MyCourseInfo> courses) {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("打开 " + this.getClass().getSimpleName());
        // Every subclass reports under the same page name, "BaseFragment".
        MobclickAgent.onPageStart("BaseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseFragment");
    }
}
