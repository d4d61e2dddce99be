/*
 * Shows the course description as HTML in a WebView. The activity may push data through
 * onCourseInfoLoaded before or after the view exists. The method always stores courseInfo, and
 * onCreateView replays it once the WebView is found. The inflated rootView lives as long as the
 * fragment and is reused when the view is recreated.
 */
package com.dalvebex.teacher.ui.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.Course;
import com.dalvebex.teacher.model.CourseInfo;

public class CourseInfoFragment extends BaseFragment {

    private CourseInfo courseInfo;

    public static CourseInfoFragment newInstance(String title, long etext, int ecount) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putString("labelId", title);
        args.putLong("id", etext);
        args.putInt("count", ecount);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must leave its previous parent first, because a View can have only one
        // parent and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_course_info, null);

            webView = (WebView) rootView.findViewById(R.id.webView);
            // The course may have arrived before this page was attached.
            onCourseInfoLoaded(courseInfo);
        }
        return rootView;
    }

    @Override
    public void onCourseInfoLoaded(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;

        // Before attachment, or without data, the call only records courseInfo for the replay in
        // onCreateView.
        if (getActivity() == null || courseInfo == null) {
            return;
        }

        Course course = courseInfo.getCourse();
        Logger.log("descr = " + course);
        // The description is loaded as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, course.description, "text/html", "utf-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
