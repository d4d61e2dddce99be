/*
 * Declares the edit-mode contract that the download-management activity drives: subclasses switch
 * edit mode and clear selections, and the public isEditing flag, false at first, decides the
 * activity's title labels.
 */
package com.dalvebex.teacher.ui.lecture;

import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

public abstract class CourseDownloadManageBaseFragment extends BaseHTFragment {

    public abstract void setEditMode(boolean isEdit);

    /** Unticks everything, so leaving edit mode afterwards deletes nothing ("取消"). */
    public abstract void clearSelection();

    public boolean isEditing = false;

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

}
