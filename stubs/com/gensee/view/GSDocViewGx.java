// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the document view the
// players are given (see pdu.GSDocView). The stand-in sessions have no pages to zoom or fit.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;

public class GSDocViewGx extends GSDocView {

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.docViewListener = listener;
    }

    public void setTouchforbidden(boolean forbidden) {
        this.touchForbidden = forbidden;
    }

    /** No zoom gesture exists here, so there is nothing to forbid. */
    public void forbidZoomGestrue(boolean forbid) {
    }

    /** Fits the page to the view's width; there is no page here. */
    public void showAdaptViewWidth() {
        invalidate();
    }
}
