/*
 * List adapter for notification messages. It copies the given AppMessagesBean items into its own
 * list, which setItems refills. getView inflates ht_item_notification rows and caches a VH holder
 * in each row's tag, so recycled rows reuse their bound views. VH hides the icon, shows the title
 * and formats the creation time as a date.
 */
package com.dalvebex.teacher.upgrade.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.bean.response.NotificationResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    List<NotificationResp.DataBean.AppMessagesBean> items = new ArrayList<>();

    public NotificationAdapter(List<NotificationResp.DataBean.AppMessagesBean> data) {
        setItems(data);
    }

    public void setItems(List<NotificationResp.DataBean.AppMessagesBean> results) {
        // Clearing before adding makes each call replace the contents; the caller's list is
        // copied, not kept, so later changes to it are not seen until setItems is called again.
        items.clear();
        items.addAll(results);
        // Tells the attached list view to ask for the count and rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;

        // A null convertView means there is no recycled row, so one is inflated and given a
        // holder. Otherwise the row was built here earlier and its tag holds its VH.
        if (convertView == null) {
            convertView = View.inflate(BaseApplication.getInstance(), R.layout.ht_item_notification, null);
            vh = new VH(convertView);
            convertView.setTag(vh);
        }else
            vh = (VH) convertView.getTag();
        vh.bindItem(items.get(position));
        return convertView;
    }

    class VH {
        View itemView;
        @Bind(R.id.iv_notification)
        ImageView iv_notification;

        @Bind(R.id.tv_title)
        TextView tv_title;

        @Bind(R.id.tv_time)
        TextView tv_time;

        public VH(View view) {
            itemView = view;
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(NotificationResp.DataBean.AppMessagesBean item) {
            iv_notification.setVisibility(View.GONE);
            tv_title.setText(item.title);
            // create_time is treated as seconds. Multiplying by 1000L gives the milliseconds Date
            // expects and does the product in long arithmetic, so 1500000000 becomes 1500000000000
            // without int overflow.
            Date date = new Date(item.create_time * 1000L);
            // The formatter uses the device's default time zone and locale, so the same timestamp
            // can show a different day on devices in other zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            tv_time.setText(sdf.format(date));
        }
    }
}
