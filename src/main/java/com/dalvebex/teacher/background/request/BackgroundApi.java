package com.dalvebex.teacher.background.request;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.dalvebex.teacher.model.CourseOrder;
import com.dalvebex.teacher.model.ExamModule;

import java.util.List;

import org.json.JSONObject;

public interface BackgroundApi {

    //##################################################################
    //   基础请求
    //##################################################################

    /**
     * 检索
     */
    void searchContent(String query, int pageIndex, int pageSize, String format, int searchType, Callback callback);

    void getShareContent(long userId, Callback callback);

    void queryByTypeAndKey(int type, String qId, Callback callback);

    void getAllCourses(Callback callback);

    //##################################################################
    //  练习
    //##################################################################

    void getExamInfo(int degree, long userId, Callback callback);

    void submitPracticeRecord(int type, long userId, int qReqNumber, int qKpId, int locationId, Callback callback);

    void getQuestionsByTree(int type, long userId, int qReqNumber, int qKpId, int locationId, Callback callback);

    void getPracticeRecords(int type, long userId, int paperId, Callback callback);

    void queryNotesByIds(List<String> qIds, Callback callback);

    ResponseStream downloadExamModule(ExamModule examModule) throws HttpException;

    void saveExamModules(List<?> examModules, Callback callback);

    void submitCourseProgress(long userId, long examId, long beginTime, long endTime, long spendTime, int answerType, JSONObject answers, Callback callback);

    void getCourseDetail(long userId, long examId, Callback callback);

    void getMistakes(long userId, long examId, int examType, Callback callback);

    void getLessonsPage(long userId, long startId, int offset, Callback callback);

    void getTodayLessonCount(long userId, Callback callback);

    //##################################################################
    //  错题、收藏、笔记
    //##################################################################

    void getWxPayTrade(long userId, Callback callback);

    void getUserProfile(long userId, Callback callback);

    void getTeacherInfo(long userId, Callback callback);

    void queryFavoriteStatus(long userId, List<String> qIds, Callback callback);

    void checkFavorites(long userId, List<String> qIds, Callback callback);

    void queryNotesByQuestions(long userId, List<String> qIds, Callback callback);

    void saveNote(long userId, boolean isAdd, String qId, String answer, Callback callback);

    void updateNickname(long userId, String qId, String content, Callback callback);

    //##################################################################
    //  真题&&模考
    //##################################################################

    void getCourseProgress(long userId, Callback callback);

    void getPastPapersByArea(long userId, int areaId, Callback callback);

    void queryQuestionsPage(long userId, int pageIndex, int pageSize, Callback callback);

    //##################################################################
    //  课程
    //##################################################################

    void submitExamAnswers(long userId, int[] categoryIds, int ownType, int filterFlag, int sortFlag, int pageIndex, int pageSize, String query, Callback callback);

    void getOrderPayStatus(long userId, long courseId, Callback callback);

    void getExamReport(long userId, long courseId, Callback callback);

    void getTeacherLessons(long userId, long courseId, Callback callback);

    void getLessonDetail(long userId, long courseId, Callback callback);

    void submitLessonComment(long userId, long courseId, long lessonId, int commentLevel, String comment, Callback callback);

    void getImageUriPrefix(long teacherId, Callback callback);

    void cancelFavorites(long teacherId, int pageIndex, int pageSize, Callback callback);

    void getAreaDict(long userId, Callback callback);

    void queryExamHistory(long userId, int[] categoryIds, long beginTime, long endTime, boolean isOnlyMyLesson, Callback callback);

    void createCourseOrder(long userId, CourseOrder courseOrder, Callback callback);

    void getLessonsByCourse(long userId, long orderId, Callback callback);

    void getCourseOrderStatus(long userId, long orderId, Callback callback);

    /**
     * 请求结果回调
     */
    interface Callback {
        void onFailure(int code, String message);

        void onSuccess(Object result);
    }

}
