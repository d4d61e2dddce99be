/*
 * Declares the client side of the server API used by the teacher app. Every method except
 * downloadExamModule returns nothing and reports through a Callback: either onFailure with a
 * numeric code and message, or onSuccess with an untyped result that the caller must cast.
 * downloadExamModule instead returns a ResponseStream directly and signals failure by throwing
 * HttpException. Several parameter lists mirror the placeholder segments of URLCreater.RequestType
 * paths.
 */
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


    void getTeacherComingLessons(long teacherId, Callback callback);

    void getActiveCount(long userId, Callback callback);

    void getTodayLessonCount(long userId, Callback callback);

    /**
     * 检索
     */
    void searchContent(String query, int pageIndex, int pageSize, String format, int searchType, Callback callback);


    /**
     * 修改昵称
     */
    void updateNickname(String phoneNumber, String nickname, Callback callback);

    //##################################################################
    //  我的
    //##################################################################

    /**
     * 查询笔记所有笔记
     */
    void getAllNotes(long userId, Callback callback);

    void listUnfinishedExams(long userId, Callback callback);

    /**
     * 查询收藏状态
     */
    void queryFavoriteStatus(long userId, List<String> questionIds, Callback callback);

    /**
     * Takes question ids as an array, while the neighbouring question queries take a List<String>.
     */
    void getQuestionNotes(long userId, String[] questionIds, Callback callback);

    /**
     * 保存笔记
     */
    void saveNote(long userId, String questionId, String note, Callback callback);



    // 练习记录

    void getExercises(int type, long userId, int qReqNumber, int qKpId, int locationId, Callback callback);

    /**
     * Selects a paper by paperId instead of the count, knowledge-point and location filters that
     * getExercises takes.
     */
    void getPaperExercises(int type, long userId, int paperId, Callback callback);

    void getQuestionsByTree(int type, long userId, int qReqNumber, int qKpId, int locationId, Callback callback);

    /**
     * examId corresponds to the examId segment at the end of the GET_NOT_FINISH_EXAM path; flag
     * has no counterpart in that path.
     */
    void getUnfinishedExam(long userId, long examId, int flag, Callback callback);



    // note&&favirote

    void getTeacherPastLessons(long teacherId, int pageIndex, int pageSize, Callback callback);

    void getMistakeQuestions(long userId, List<String> questionIds, Callback callback);

    void deleteMistakes(long userId, List<String> questionIds, Callback callback);

    /**
     * Unlike queryFavoriteStatus, which takes a list, this handles a single question id together
     * with an answer string.
     */
    void setFavorite(long userId, boolean isAdd, String questionId, String answer, Callback callback);





    //##################################################################
    //  真题&&模考
    //##################################################################

    void getShareContent(int type, String questionId, Callback callback);

    /**
     * degree matches the trailing degree segment of the KNOWLEDGE_TREE path.
     */
    void getKnowledgeTree(int degree, long userId, Callback callback);

    void getPastPapersByArea(long userId, int areaId, Callback callback);

    /**
     * 物理学习-科目列表
     */
    void getAllCourses(long userId, int[] categoryIds, int ownType, int filterFlag, int sortFlag, int pageIndex, int pageSize, String query, Callback callback);

    // 课程

    /**
     * 下载试卷
     */
    ResponseStream downloadExamModule(ExamModule examModule) throws HttpException;

    /**
     * Accepts a list of any element type, so the declaration does not restrict what is saved.
     */
    void saveExamModules(List<?> examModule, Callback callback);

    void getImageUriPrefix(Callback callback);

    void getPastPapers(long userId, Callback callback);

    void setUserProfile(long userId, int areaId, Callback callback);

    /**
     * 物理学习-单科课程列表
     */
    void getLessonsByCourse(long taskId, long courseId, Callback callback);

    void queryExamReport(long userId, long examId, Callback callback);

    /**
     * 获取个人信息
     */
    void getUserProfile(long userId, Callback callback);

    /**
     * 添加评论
     */
    void submitLessonComment(long userId, long courseId, long lessonId, int commentLevel, String comment, Callback callback);

    // 视频

    void submitAnswers(long userId, long examId, long beginTime, long endTime, long spendTime, int answerType, JSONObject answers, Callback callback);

    void getUserCourseComment(long userId, long courseId, Callback callback);

    /**
     * 获取历史练习记录
     */
    void getPracticeHistory(long userId, long startId, int offset, Callback callback);

    /**
     * pageIndex and pageSize match the segments of the QUERY_SIMULATION_PAPER_LIST path.
     */
    void getSimulationPapers(long userId, int pageIndex, int pageSize, Callback callback);


    /**
     * Takes only question ids, with no user id.
     */
    void getSolutions(List<String> questionIds, Callback callback);

    void getQuestionExtraData(long userId, List<String> questionIds, Callback callback);

    /**
     * Like getLessonsByCourse and createCourseOrder, this takes a taskId where most methods take a
     * userId.
     */
    void getCourseOrderStatus(long taskId, long courseId, Callback callback);

    void getExamReport(long userId, long courseId, Callback callback);

    void getCourseLessonsByUser(long userId, long courseId, Callback callback);

    /**
     * 获取课程详情
     */
    void getCourse(long userId, long courseId, Callback callback);

    /**
     * Takes the whole CourseOrder model object rather than separate fields.
     */
    void createCourseOrder(long taskId, CourseOrder courseOrder, Callback callback);

    /**
     * 获取成绩
     */
    void getAbilityReport(long userId, Callback callback);

    void getAllFavorites(long userId, Callback callback);

    void getCourseLessons(long userId, long courseId, Callback callback);

    void getMistakeList(long userId, Callback callback);

    /**
     * beginTime, endTime and onlyMyLessons line up with the segments of the GET_LESSON_SCHE path;
     * categoryIds has no segment there.
     */
    void getLessonSchedule(long userId, int[] categoryIds, long beginTime, long endTime, boolean onlyMyLessons, Callback callback);

    /**
     * 请求结果回调
     */
    interface Callback {
        /**
         * Receives a numeric code and message when a request does not succeed; the meaning of the
         * code is not fixed by this interface.
         */
        void onFailure(int code, String message);

        /**
         * The result is typed as Object, so each caller casts it to whatever the specific request
         * delivers.
         */
        void onSuccess(Object result);
    }

}
