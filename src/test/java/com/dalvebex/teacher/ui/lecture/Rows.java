package com.dalvebex.teacher.ui.lecture;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.App;

import java.util.ArrayList;
import java.util.List;

/** The rows a list shows, as its adapter draws them, and a tap on one. */
final class Rows {

    private Rows() {
    }

    /** One string per data row (header and footer rows left out): its texts joined by " | ". */
    static List<String> of(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    /** Taps the data row at index (0 = the first data row). */
    static void tap(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** The data row whose texts contain the given text. */
    static int indexOf(ListView list, String text) {
        List<String> rows = of(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows);
    }

    /** A finger dragged over the view from one height to another. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Taps the list's footer (an XListView's "load more"). */
    static TextView tapFooter(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView more = (TextView) ((ViewGroup) footer).getChildAt(0);
        more.performClick();
        return more;
    }

    static String texts(View view) {
        return App.texts(view);
    }
}
