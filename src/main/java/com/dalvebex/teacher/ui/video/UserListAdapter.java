/*
 * Keeps a list of users and shows one plain TextView per user with their name. The list starts
 * with one placeholder entry, id -1000 and name "学员", so that label is the first row until it is
 * removed. addOrUpdateUser and removeUser change the list and redraw it.
 */
package com.dalvebex.teacher.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> users;

    private AbsListView.LayoutParams layoutParams;

    /**
     * 构造类函数
     */
    public UserListAdapter(Context context){
        this.context = context;
        users = new ArrayList<UserInfo>();
        layoutParams = new AbsListView.LayoutParams(-1,-2);
        users.add(new UserInfo(-1000L,"学员",-1,-1));
    }

    /**
     * Matches users by id with a linear scan. On a match, UserInfo.update is called in place and
     * the loop stops early. Otherwise the loop runs until i equals size, and the user is appended.
     * Adding id 7 twice leaves a single row for id 7.
     */
    public void addOrUpdateUser(UserInfo info){
        int i = 0;
        for (; i < users.size() ; i++) {
            UserInfo u = users.get(i);
            if (u.getUserId() == info.getUserId()){
                u.update(info);
                notifyDataSetChanged();
                break;
            }
        }

        if (i >= users.size()){
            users.add(info);
            notifyDataSetChanged();
        }

    }

    /**
     * List.remove(Object) drops the first element equal to info according to UserInfo.equals. If
     * no element is equal, the list is unchanged but the view still redraws.
     */
    public void removeUser(UserInfo info){
        users.remove(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are bare TextViews that share the single layoutParams object, giving full width
        // and wrap-content height.
        View content = convertView;
        if (content == null){
            TextView contentTV = new TextView(context);
            contentTV.setLayoutParams(layoutParams);
            content = contentTV;
        }
        ((TextView)content).setText(users.get(position).getName());
        return content;
    }
}
