// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the view a live or recorded
// session's video is rendered into. There is no video here, so it shows the default frame (black).
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the default frame. */
    public void renderDefault() {
        setBackgroundColor(Color.BLACK);
    }
}
