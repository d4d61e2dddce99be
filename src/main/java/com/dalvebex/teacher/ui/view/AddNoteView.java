/*
 * Builds a note-entry panel from the act_add_note layout, with a text field, a close icon and a
 * confirm button. The close icon only hides the panel. The confirm button rejects empty input with
 * a toast. Otherwise it hands the text to the registered OnFinishListener and, one second later,
 * hides the soft keyboard. setNote and getEditText give callers direct access to the same field
 * the confirm button reads.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.utils.CommonUtils;

public class AddNoteView extends LinearLayout {

    private Handler handler = new Handler();
    private EditText noteEditText;

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; when null, confirming still passes validation and hides the keyboard, but the text
     * is not delivered anywhere.
     */
    private OnFinishListener listener;

    public AddNoteView(Context context) {
        this(context, null);
    }

    public AddNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's views to this LinearLayout, so the lookups
        // below search its own children.
        View baseView = inflater.inflate(R.layout.act_add_note, this);
        noteEditText = (EditText) baseView.findViewById(R.id.et_code);
        TextView noteTitle = (TextView) baseView.findViewById(R.id.tv_add_note_text);
        TextView confirm = (TextView) baseView.findViewById(R.id.tv_add_note_btn);
        noteTitle.setText("添加笔记");

        View closeNoteIcon = baseView.findViewById(R.id.iv_close_note);
        closeNoteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE also frees the panel's layout space; the entered text
                // stays in the field.
                setVisibility(GONE);
                AddNoteView.this.invalidate();
            }
        });


        confirm.setText("完成");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected; text made only of spaces still passes.
                if (TextUtils.isEmpty(noteEditText.getText())) {
                    CommonUtils.showToast(context, "内容不能为空");
                } else {
                    String code = noteEditText.getText().toString();
                    if (listener != null) {
                        listener.onFinish(code);
                    }
                    // Hide the soft keyboard a moment after the note is submitted
                    AddNoteView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The one-second delay starts after onFinish has returned, since the
                            // listener is called synchronously just before posting.
                            imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                            Logger.log("隐藏输入法");
                        }
                    }, 1000);

                }
            }
        });

    }

    public interface OnFinishListener {
        public void onFinish(String code);
    }

    public void setNote(String note) {
        noteEditText.setText(note);
    }

    public EditText getEditText() {
        return noteEditText;
    }


}
