// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the view a session's
// documents (slides) are drawn in. The stand-in sessions have no documents, so it draws nothing;
// taps on it reach the OnDocViewEventListener (single tap, double tap) unless touch is forbidden.
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GSDocView extends View {

    public interface OnDocViewEventListener {
        boolean onSingleClicked(GSDocView docView);

        boolean onDoubleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int x, int y);
    }

    protected OnDocViewEventListener docViewListener;
    protected boolean touchForbidden;
    private final GestureDetector gestures;

    public GSDocView(Context context) {
        this(context, null);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return docViewListener != null && docViewListener.onDoubleClicked(GSDocView.this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchForbidden) {
            return false;
        }
        return gestures.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (docViewListener != null) {
            handled |= docViewListener.onSingleClicked(this);
        }
        return handled;
    }
}
