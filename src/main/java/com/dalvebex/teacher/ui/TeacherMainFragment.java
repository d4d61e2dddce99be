/*
 * Builds a home screen with a header of practice counts and an estimated score above an expandable
 * list of knowledge trees, plus a subject spinner. onCreate takes the user id and area from the
 * current user, and onCreateView builds the view once and keeps it in rootView for reuse. onResume
 * reloads counts and trees through refreshData, then subjects through loadSubjects, whose
 * initSpinner selects a subject and reloads again. Tapping smart practice or a tree node calls
 * startExercise, which fetches questions and opens TestExerciseActivity, while the header links
 * open the wrong-question, favorites and history screens.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.KnowledgeTree;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.more.MainMenuActivity;
import com.dalvebex.teacher.ui.more.MyFavoritesActivity;
import com.dalvebex.teacher.ui.more.PracticeHistoryActivity;
import com.dalvebex.teacher.ui.more.WrongPracticeActivity;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.bean.request.GetSubjectsReq;
import com.dalvebex.teacher.upgrade.bean.response.GetSubjectsResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;
import com.dalvebex.teacher.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the three header links registered with this share onClick,
 * which branches on the view id.
 */
public class TeacherMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These four fields stay null until ViewUtils.inject binds them against rootView in
     * onCreateView.
     */
    @ViewInject(R.id.iv_search)
    private View searchButton;
    @ViewInject(R.id.iv_more)
    private View moreButton;
    @ViewInject(R.id.lv_test_list)
    private ExpandableListView listView;
    @ViewInject(R.id.spinner)
    private MaterialSpinner spinner;

    /**
     * Filled by BaseApplication.getApiService().inject(this) at the top of onCreateView;
     * loadSubjects uses it on its network path, which is safe from onResume because a fragment's
     * view is created before it resumes.
     */
    @Inject
    public MxRequestInteractor requestInteractor;
    /**
     * Assigned only when subjects come from the SUBJECTS_JSON preference; the network path hands
     * its response straight to initSpinner without storing it here.
     */
    private GetSubjectsResp subjectsResp;

    /**
     * Header text views found during the first onCreateView; the refreshData callbacks write into
     * them, so refreshData must not run before they are set.
     */
    private TextView scoreText;
    private TextView questionCountText;
    private TextView wrongCountText;
    private TextView favoritesCountText;
    /**
     * Exercise type sent for a knowledge-tree exercise; startExercise sends 1 instead whenever the
     * knowledge point id is 0.
     */
    private int knowledgeExerciseType = 2;
    private int areaId = 1;
    /**
     * currentUserId goes with every request in this class, while areaId goes only to getExercises.
     */
    private long currentUserId = 1;
    private KnowledgeTreeAdapter knowledgeAdapter;
    /**
     * The inflated view kept across onCreateView calls, so the header, adapter and listeners are
     * set up once per fragment instance.
     */
    private View rootView;
    /**
     * Subject shown in the spinner; set by initSpinner from HtApplication or from a default
     * subject, and by the spinner's item listener.
     */
    private int subjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = AppDataManager.getInstance().getCurrentUser();
        if (user != null) {
            Logger.info("user =" + user.toString());
            areaId = user.getAreaId();
            currentUserId = user.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection runs before the reuse check, so requestInteractor is set again on every
        // onCreateView, including when the cached view is returned.
        BaseApplication.getApiService().inject(this);
        // A View can have only one parent, so the cached view is detached from its old container
        // first; returning it still attached would make the new container throw when it adds it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_0_teacher, container, false);
        // Binds the @ViewInject fields to rootView; every use of spinner, listView, searchButton
        // and moreButton below depends on this running first.
        ViewUtils.inject(this, rootView);
        spinner.setTextColor(Color.WHITE);
        spinner.setBackgroundColor(getResources().getColor(R.color.main_theme));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        // Inflated with no parent because ExpandableListView attaches it itself through
        // addHeaderView.
        final View headerView = inflater.inflate(R.layout.main_header, null);
        final View closeBannerView = headerView.findViewById(R.id.iv_close_banner);
        final View bannerView = headerView.findViewById(R.id.rl_banner);
        final View reportView = headerView.findViewById(R.id.rl_report);
        scoreText = ((TextView) headerView.findViewById(R.id.tv_score));
        questionCountText = ((TextView) headerView.findViewById(R.id.tv_count_label_value));
        wrongCountText = ((TextView) headerView.findViewById(R.id.tv_wrong_count_value));
        favoritesCountText = ((TextView) headerView.findViewById(R.id.tv_favorites_count_value));
        headerView.findViewById(R.id.ll_to_wrong_list).setOnClickListener(this);
        headerView.findViewById(R.id.ll_to_favorites_list).setOnClickListener(this);
        headerView.findViewById(R.id.ll_to_history_list).setOnClickListener(this);

        //初始化头部
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PracticeReportActivity.class));
            }
        });
        closeBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding is not saved anywhere, but since rootView is reused the banner stays
                // hidden for the life of this fragment instance.
                bannerView.setVisibility(View.GONE);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainMenuActivity.class));
            }
        });

        //初始化知识树列表
        knowledgeAdapter = new KnowledgeTreeAdapter(getActivity(), null);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(knowledgeAdapter);
        // currentUserId and areaId were already taken from the current user in onCreate. With no user,
        // both stay at 1.
        refreshData();
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        listView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        int childrenCount = knowledgeAdapter
                                .getChildrenCount(groupPosition);
                        // A group with no children is collapsed as soon as it expands, so tapping
                        // an empty group leaves the list unchanged.
                        if (childrenCount == 0) {
                            listView.collapseGroup(groupPosition);
                        }
                    }
                });
        //点击智能练习开启
        headerView.findViewById(R.id.ll_smart).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null tree selects quick practice: startExercise then sends knowledge
                        // point 0, 15 questions, a fixed title and exercise type 1.
                        startExercise(null);
                    }
                });

        refreshData();
        return rootView;
    }

    /**
     * Uses the cached SUBJECTS_JSON preference when it is non-empty; only when it is empty or
     * missing does it ask the server, and either way the subjects end in initSpinner.
     */
    private void loadSubjects() {
        final String subjectsJson = PreferenceUtils.getString("SUBJECTS_JSON",
                "");
        if (!TextUtils.isEmpty(subjectsJson)) {
            subjectsResp = JSON.parseObject(subjectsJson,
                    GetSubjectsResp.class);
            initSpinner(subjectsResp);
        } else {
            // The ProgressSubscriber is built with getActivity(), and initSpinner runs only in
            // onSuccess, so a failed request leaves the spinner as it was.
            requestInteractor.getSubjects2(new GetSubjectsReq(),
                    new ProgressSubscriber<GetSubjectsResp>(getActivity()) {
                        @Override
                        public void onSuccess(GetSubjectsResp response) {
                            initSpinner(response);
                        }
                    });
        }
    }

    private void logDebug(String format, Object... args) {
        // The prefix is joined to format before formatting, so args fill only the placeholders
        // written in format.
        Logger.debug(String.format("[debug log] " + format, args));
    }

    /**
     * Chooses a category, fills the spinner with its subjects, selects a subject, reloads data and
     * then listens for later choices. The saved KEY_CATEGORY_ID is used when it matches a
     * category; otherwise the first category is used. It needs at least one category, because
     * get(0) supplies the default id and the fallback.
     */
    private void initSpinner(GetSubjectsResp response) {
        int curCategoryId = PreferenceUtils.getInt("KEY_CATEGORY_ID", response.data.categories.get(0).cId);
        boolean flag = false;
        for (GetSubjectsResp.DataBean.CategoriesBean categoriesBean : response.data.categories) {
            if (categoriesBean.cId != curCategoryId) {
                continue;
            }

            spinner.setItems(categoriesBean.subjects);
            // A subject id of -1 from HtApplication is treated as no subject chosen yet, which
            // switches the loop below from matching by id to looking for a default.
            subjectId = HtApplication.getInstance().getSubjectId();
            for (int i = 0; i < categoriesBean.subjects.size(); i++) {
                // With a chosen id, the first subject whose id matches is selected; if none
                // matches, the spinner keeps its own initial selection and subjectId keeps the
                // stored value.
                if (subjectId != -1) {
                    if (subjectId == categoriesBean.subjects.get(i).subjectId) {
                        spinner.setSelectedIndex(i);
                        logDebug("已经选过,categoryId：%d, subjectId:%d", curCategoryId, subjectId);
                        break;
                    }
                } else if (categoriesBean.subjects.get(i).defaultX == 1) {
                    subjectId = categoriesBean.subjects.get(i).subjectId;
                    Log.d("TeacherMainFragment", "initSpinner: " + subjectId);

                    spinner.setSelectedIndex(i);
                    logDebug("未选过，读取默认值,categoryId：%d, subjectId:%d", curCategoryId, subjectId);
                    break;
                }
            }
            refreshData();
            flag = true;
            break;
        }

        // Reached only when no category has the saved id. For example, a saved id of 7 with
        // categories 3 and 5 falls back to category 3 and repeats the same subject selection on
        // its list.
        if (!flag) {
            GetSubjectsResp.DataBean.CategoriesBean categoriesBean = response.data.categories.get(0);
            curCategoryId = categoriesBean.cId;
            spinner.setItems(categoriesBean.subjects);
            subjectId = HtApplication.getInstance().getSubjectId();
            for (int i = 0; i < categoriesBean.subjects.size(); i++) {
                if (subjectId != -1) {
                    if (subjectId == categoriesBean.subjects.get(i).subjectId) {
                        spinner.setSelectedIndex(i);
                        logDebug("已经选过,categoryId：%d, subjectId:%d", curCategoryId, subjectId);
                        break;
                    }
                } else if (categoriesBean.subjects.get(i).defaultX == 1) {
                    subjectId = categoriesBean.subjects.get(i).subjectId;
                    Log.d("TeacherMainFragment", "initSpinner: " + subjectId);

                    spinner.setSelectedIndex(i);
                    logDebug("未选过，读取默认值,categoryId：%d, subjectId:%d", curCategoryId, subjectId);
                    break;
                }
            }
            refreshData();
        }

        // Registered on every initSpinner call and replaces the earlier listener. A user choice is
        // stored in HtApplication as id and name, so later initSpinner calls select it by id.
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<GetSubjectsResp.DataBean.CategoriesBean.SubjectsBean>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, GetSubjectsResp.DataBean.CategoriesBean.SubjectsBean item) {
                HtApplication.getInstance().setSubjectId(item.subjectId);
                HtApplication.getInstance().setSubjectName(item.subjectName);
                subjectId = item.subjectId;
                refreshData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        loadSubjects();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends two independent requests, one for the header counts and one for the knowledge tree,
     * each falling back to a cached preference on failure. It needs the header views and adapter
     * from onCreateView.
     */
    public void refreshData() {
        AppDataManager.getInstance().getRequestService()
                .getActiveCount(currentUserId, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // optInt gives 0 for a missing or non-numeric key, so an absent count
                        // shows as 0.
                        JSONObject response = (JSONObject) result;
                        if (response != null) {
                            questionCountText.setText(String.valueOf(response.optInt("total_question_cnt")));
                            wrongCountText.setText(String.valueOf(response.optInt("total_wrong_question_cnt")));
                            favoritesCountText.setText(String.valueOf(response.optInt("fav_question_cnt")));
                            int estimate_score = response.optInt("estimate_score");
                            // A score of 0 is replaced by the saved estimate_score preference, and
                            // anything still 0 or below shows "?". For example, a server score of
                            // 0 with 85 saved shows 85; a server score of -5 skips the fallback
                            // and shows "?".
                            if (estimate_score == 0) {
                                estimate_score = PreferenceUtils.getInt("estimate_score", 0);
                            }
                            if (estimate_score <= 0) {
                                scoreText.setText("?");
                            } else {
                                scoreText.setText(String.valueOf(estimate_score));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The fallback reads the cached userActiveCount JSON; an empty or
                        // malformed string makes the JSONObject constructor throw, which is
                        // caught, so the header keeps whatever it showed before.
                        try {
                            String s = PreferenceUtils.getString("userActiveCount", "");
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject != null) {
                                questionCountText.setText(String.valueOf(jsonObject.optInt("total_question_cnt")));
                                wrongCountText.setText(String.valueOf(jsonObject.optInt("total_wrong_question_cnt")));
                                favoritesCountText.setText(String.valueOf(jsonObject.optInt("fav_question_cnt")));
                                int estimate_score = jsonObject.optInt("estimate_score");
                                if (estimate_score == 0) {
                                    estimate_score = PreferenceUtils.getInt("estimate_score", 0);
                                }
                                if (estimate_score <= 0) {
                                    scoreText.setText("?");
                                } else {
                                    scoreText.setText(String.valueOf(estimate_score));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

        AppDataManager.getInstance().getRequestService()
                .getKnowledgeTree(3, currentUserId, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A null result only logs, so the adapter keeps the trees it already had.
                        if (result == null) {
                            Logger.info("返回为空");
                        } else {
                            List<KnowledgeTree> knowledgeTrees = (List<KnowledgeTree>) result;
                            knowledgeAdapter.updateTrees(knowledgeTrees);
                            // The click listener is set after updateTrees on every load; each tree
                            // click goes to startExercise with that tree.
                            knowledgeAdapter
                                    .setListener(new KnowledgeTreeAdapter.OnTreeClickListener() {
                                        @Override
                                        public void onTreeClick(KnowledgeTree tree) {
                                            startExercise(tree);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        try {
                            // The fallback rebuilds trees from the cached knowledgeList JSON
                            // array; an empty or malformed cache throws JSONException, which is
                            // caught, leaving the adapter as it was.
                            String s = PreferenceUtils.getString("knowledgeList", "");
                            JSONArray array = new JSONArray(s);
                            Logger.info(" knowledge= " + array);
                            if (array != null) {
                                List<KnowledgeTree> trees = new ArrayList<KnowledgeTree>(array.length());
                                for (int i = 0; i < array.length(); i++) {
                                    // optJSONObject returns null for an entry that is not an
                                    // object, and that null is passed on to the KnowledgeTree
                                    // constructor.
                                    JSONObject jo = array.optJSONObject(i);
                                    trees.add(new KnowledgeTree(jo));
                                }
                                knowledgeAdapter.updateTrees(trees);
                                knowledgeAdapter
                                        .setListener(new KnowledgeTreeAdapter.OnTreeClickListener() {
                                            @Override
                                            public void onTreeClick(KnowledgeTree tree) {
                                                startExercise(tree);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches questions for one knowledge tree, or for quick practice when tree is null, then
     * opens TestExerciseActivity with their ids. The progress indicator shown here is hidden in
     * both callbacks.
     */
    private void startExercise(final KnowledgeTree tree) {
        showProgress();
        final int kqid = tree == null ? 0 : tree.getId();

        final int questionCount = tree == null ? 15 : tree.getQuestionNum();
        final String examName = tree == null ? "快速智能练习" : tree.getTitleName();
        // The type follows the id, not tree: a tree whose getId() is 0 also gets type 1, while a
        // tree with id 12 gets knowledgeExerciseType, which is 2.
        final int exerciseType = kqid == 0 ? 1 : knowledgeExerciseType;
        AppDataManager.getInstance().getRequestService()
                .getExercises(exerciseType,
                        currentUserId, questionCount, kqid, areaId, new BackgroundApi.Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                hideProgress();
                                // After hideProgress, a detached fragment has no activity, so it
                                // stops before building a toast or an Intent.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (result == null) {
                                    CommonUtils.showToast(getActivity(),
                                            "列表为空");
                                    Logger.info("返回为空");
                                } else {
                                    final TestTopicList resultList = (TestTopicList) result;
                                    Logger.info("result = " + resultList.examId
                                            + resultList.examName);
                                    // The question ids are gathered by
                                    // CommonUtils.collectQuestionIds from the returned list and
                                    // passed as a string list extra.
                                    final ArrayList<String> questionIds = CommonUtils
                                            .collectQuestionIds(resultList);

                                    Intent intent = new Intent(getActivity(),
                                            TestExerciseActivity.class);
                                    intent.putExtra("qIds", questionIds);
                                    intent.putExtra("kqid", kqid);
                                    // count carries the number requested, such as 15 for quick
                                    // practice, not the number of ids returned.
                                    intent.putExtra("count", questionCount);
                                    intent.putExtra("examName", examName);
                                    intent.putExtra("examId", resultList.examId);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                hideProgress();
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Each header link opens its screen with a setting_item extra that carries that screen's
        // title text; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_report:
                startActivity(new Intent(getActivity(), PracticeReportActivity.class));
                break;
            case R.id.ll_to_wrong_list:
                Intent intent = new Intent(getActivity(), WrongPracticeActivity.class);
                intent.putExtra("setting_item", "错题本");
                startActivity(intent);
                break;
            case R.id.ll_to_favorites_list:
                Intent favoritesIntent = new Intent(getActivity(), MyFavoritesActivity.class);
                favoritesIntent.putExtra("setting_item", "收藏题目");
                startActivity(favoritesIntent);
                break;
            case R.id.ll_to_history_list:
                Intent intent2 = new Intent(getActivity(), PracticeHistoryActivity.class);
                intent2.putExtra("setting_item", "练习历史");
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

}
