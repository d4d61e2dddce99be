/*
 * Pairs an exam module with its question list; both public fields start null.
 */
package com.dalvebex.teacher.model;

import java.util.List;

public class ExamModelList {

    public ExamModule model;
    public  List<TestQuestion> questionList;
}
