/*
 * Grid adapter that shows the drawables of SpanResource's expression map. The map is loaded once
 * and its keys are fixed into an array that positions index into. Clicking a cell passes its key
 * and drawable to the listener. Cells are reused through a view holder stored in each view's tag.
 */
package com.dalvebex.teacher.ui.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;
import com.dalvebex.teacher.R;

import java.util.Map;

public class GridViewAvatarAdapter extends BaseAdapter {
    private Map<String, Drawable> browMap;
    private Object[] browKeys;
    private ExpressionListener listener;

    public static interface ExpressionListener {
        void onExpressionClick(String key,Drawable value);
    }

    /**
     * 构造类函数
     */
    public GridViewAvatarAdapter(Context context,ExpressionListener listener){
        browMap = SpanResource.getBrowMap(context);
        // The array follows the key set's iteration order at construction, and toArray returns a
        // separate array. Keys added to the map later are therefore not shown.
        browKeys = browMap.keySet().toArray();
        this.listener = listener;
    }

    // 获取表情数目
    public int getCount() {
        // Only half of the keys are shown, rounded down. With 40 keys the grid has 20 cells,
        // positions 0 to 19, taken from the first half of browKeys. With 41 keys it still has 20
        // cells.
        return (browKeys.length / 2);
    }

    public Object getItem(int paramInt) {
        return browKeys[paramInt];
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * A new view gets a new holder stored as its tag. A recycled view reuses its holder, and bind
     * overwrites the image and the click listener.
     */
    public View getView(int paramInt, View view,
                        ViewGroup parentView) {

        ExpressionViewHolder expressionViewHolder;
        if (view == null) {
            view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.single_expression_layout, null);
            expressionViewHolder = new ExpressionViewHolder(view);
            view.setTag(expressionViewHolder);
        } else {
            expressionViewHolder = (ExpressionViewHolder) view.getTag();
        }

        expressionViewHolder.bind((String)getItem(paramInt),browMap.get(getItem(paramInt)),view);
        return view;
    }

    private class ExpressionViewHolder {
        private ImageView imageView;

        public ExpressionViewHolder(View root) {
            imageView =  (ImageView) root.findViewById(R.id.image);
        }

        /**
         * setBackgroundDrawable sets the drawable as the ImageView's background rather than its
         * image source. Clicks do nothing while listener is null.
         */
        public void bind(final String key,final Drawable value, View rootView) {
            imageView.setBackgroundDrawable(value);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExpressionClick(key,value);
                    }
                }
            });
        }
    }
}
