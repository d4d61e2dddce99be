/*
 * Builds one pager page from the question list cached in HtApplication.initApiService(). The view
 * depends on the viewType argument: 0 gives a solution view, 1 an answerable question, 2 a module
 * heading and 3 the answer grid. newInstance stores position, title and type in the arguments
 * bundle, and onCreateView reads them back when the page is created. User actions on the page are
 * forwarded to the host activity only when the host is one of the expected activity types.
 */
package com.dalvebex.teacher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.DragParentView;
import com.dalvebex.teacher.ui.view.ExamAnswerGridView;
import com.dalvebex.teacher.ui.view.ModuleItemView;
import com.dalvebex.teacher.ui.view.SolutionDragParentView;
import com.dalvebex.teacher.ui.view.SolutionPageView;
import com.dalvebex.teacher.ui.view.TestPageView;

import java.util.List;

public class ExerciseFragment extends BaseFragment {

    private Handler handler = new Handler();

    /**
     * The values live in the arguments bundle, so they come back when the system re-creates the
     * fragment; position must be a valid index into the cached list.
     */
    public static ExerciseFragment newInstance(int position, String title, int viewType, boolean isWrongList) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("viewType", viewType);
        bundle.putBoolean("isWrongList", isWrongList);
        bundle.putInt("viewType", viewType);
        bundle.putString("examName", title);
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when the list or the arguments are missing, or when viewType is not 0 to 3,
        // leaving the page without content.
        ViewGroup view = null;
        List questionList = HtApplication.initApiService().getCachedList();

        if (questionList == null || getArguments() == null) {
            return view;
        }

        String title = getArguments().getString("examName");
        final int position = getArguments().getInt("position");
        int viewType = getArguments().getInt("viewType");

        Logger.log("onCreateView,position=" + position);
        if (viewType == 0) {
            SolutionDragParentView questionView = new SolutionDragParentView(getActivity());
            // The entry at position may be a module rather than a question; then only the title is
            // set.
            Object item = questionList.get(position);
            if (item instanceof TestQuestion) {
                TestQuestion question = (TestQuestion) item;
                questionView.setQuestion(question);
                // The shown index comes from the question itself, and the total comes from the
                // service instead of the list size.
                questionView.setIndexAndCount(question.getPosIndex(), HtApplication.initApiService().getQuestionCount());
            }
            questionView.setTitle(title);

            questionView.setNoteAddBtnClickedListener(new SolutionPageView.NoteAddClickListener() {
                @Override
                public void onNoteAddClick() {
                    // The page can sit in either host activity; with any other host a note tap
                    // does nothing.
                    if (getActivity() instanceof TestSolutionActivity) {
                        ((TestSolutionActivity) getActivity()).showNoteEditor();
                    }
                    if (getActivity() instanceof WrongQuestionActivity) {
                        ((WrongQuestionActivity) getActivity()).showNoteView();
                    }
                }
            });
            view = questionView;
        } else if (viewType == 1) {
            DragParentView questionView = new DragParentView(getActivity());
            // Starts from the full list size and drops module entries when the list begins with a
            // module. Example: 3 modules and 40 questions give 43 entries, so the count shown is
            // 43 − 3 = 40.
            int count = questionList.size();
            Object item = questionList.get(position);
            if (item instanceof TestQuestion) {
                TestQuestion question = (TestQuestion) item;
                questionView.loadQuestion(question);
                Object object = questionList.get(0);
                // Only the first entry is checked; modules are not subtracted when the list does
                // not start with one.
                if (object instanceof ExamModule) {
                    List<ExamModule> examModuleList = HtApplication.initApiService().getExamModules();
                    if (examModuleList != null) {
                        count -= examModuleList.size();
                    }
                }
                questionView.setIndexAndCount(question.getPosIndex(), count);
            }
            questionView.setTitle(title);

            questionView.setAnswerSelectListener(new TestPageView.AnswerSelectListener() {
                @Override
                public void onAnswerSelected(TestQuestion question) {
                    // Reaches the exercise activity only, so answering in other hosts has no
                    // follow-up.
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).advanceAfterAnswer(question);
                    }
                }
            });

            view = questionView;
        } else if (viewType == 2) {
            ModuleItemView moduleItemView = new ModuleItemView(getActivity());
            moduleItemView.setTitle(title);
            view = moduleItemView;
        } else if (viewType == 3) {
            ExamAnswerGridView answerGridView = new ExamAnswerGridView(getActivity());
            // The grid receives the whole cached list, modules included.
            answerGridView.setAnswers(questionList, 0);
            answerGridView.setTitle(title);
            answerGridView.setItemClickListener(new ExamAnswerGridView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).goToPage(position);

                    }
                }
            });
            answerGridView.setResultListener(new ExamAnswerGridView.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).submitExam(true);
                    }
                }
            });
            view = answerGridView;
        }
        return view;
    }
}
