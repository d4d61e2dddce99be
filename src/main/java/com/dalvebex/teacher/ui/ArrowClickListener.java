/*
 * Forwards a tap on a sub-lesson row's arrow to SubLessonAdapter.onArrowClick, together with the
 * KnowledgeTree node bound when this listener was created, so each row reports its own node.
 */
package com.dalvebex.teacher.ui;

import android.view.View;

import com.dalvebex.teacher.model.KnowledgeTree;

final class ArrowClickListener implements View.OnClickListener {
    private final SubLessonAdapter adapter;
    private final KnowledgeTree tree;

    private ArrowClickListener(SubLessonAdapter adapter, KnowledgeTree tree) {
        this.adapter = adapter;
        this.tree = tree;
    }

    public static View.OnClickListener create(SubLessonAdapter adapter, KnowledgeTree tree) {
        return new ArrowClickListener(adapter, tree);
    }

    @Override
    public void onClick(View view) {
        adapter.onArrowClick(tree, view);
    }
}
