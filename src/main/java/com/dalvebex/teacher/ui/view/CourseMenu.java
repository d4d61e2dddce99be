/*
 * Shows a list of course options inside this layout and hides itself after a pick. setType chooses
 * which of three fixed label arrays the adapter shows and setSelect sets the highlighted row. A
 * tap passes the current type and the row position to the registered listener, then sets the view
 * GONE.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.R;

public class CourseMenu extends LinearLayout {
    /**
     * The three label arrays setType switches between; the position reported on click indexes
     * whichever one is showing.
     */
    public static final String[] typeItems = new String[]{"全部","直播","录播"};
    public static final String[] sortItems = new String[]{"默认","购买人数","价格从低到高","价格从高到低","即将开课"};
    public static final String[] filterItems = new String[]{"购买时间","即将开课","最近观看"};

    private ListView listView;
    private CourseMenuAdapter adapter;
    private int sort =0;
    private int type;
    private int selected = 0;
    private OnMenuItemClickListener itemClickListener;

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CourseMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public CourseMenu(Context context) {
        // The one- and two-argument constructors chain to the three-argument one with null and 0,
        // so initView runs once on every construction path.
        this(context, null);
    }

    public CourseMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void initView(Context context){
        View menuView = LayoutInflater.from(context).inflate(R.layout.course_menu,this);
        listView = (ListView)menuView.findViewById(R.id.lv_common_list);
        adapter = new CourseMenuAdapter(typeItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives type but not sort, so a caller with a non-zero type must
                // keep its sort value to tell the sort list from the filter list.
                if (itemClickListener != null){
                    itemClickListener.onMenuItemClick(type,position);
                }
                // The menu hides itself after every tap, whether or not a listener is set.
                CourseMenu.this.setVisibility(View.GONE);
            }
        });
    }

    public void setType(int type,int sort) {
        this.type = type;
        this.sort=sort;
        // Example: setType(0, x) shows the type list for any x, setType(1, 0) the sort list and
        // setType(2, 3) the filter list.
        if (type == 0) {
            adapter.setItems(typeItems);
        }else if (sort==0){
            adapter.setItems(sortItems);
        }
        else{
            adapter.setItems(filterItems);
        }
    }
    public void setSelect(int i){
        selected=i;
        // The highlight index survives setItems, so after switching lists the same row position
        // stays highlighted.
        adapter.setSelectedIndex(i);
    }

    private class CourseMenuAdapter extends BaseAdapter{
        private String [] items;
        private int selectedIndex=0;

        public CourseMenuAdapter(String[] items) {
            this.items = items;
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // A row is inflated, without a parent, only when no recycled view is passed in;
                // recycled rows have text and colour reset below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_select_or_sort,null);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.tv_item_name);
            textView.setText(items[position]);
            if (position == selectedIndex){
                textView.setTextColor(getResources().getColor(R.color.main_theme));
            }else{
                textView.setTextColor(getResources().getColor(R.color.answer_text_color));
            }


            return convertView;
        }
    }
    public interface OnMenuItemClickListener{
        void onMenuItemClick(int type,int position);
    }
}
