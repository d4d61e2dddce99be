/*
 * Lists daily answer reminders stored through LiteOrm and lets the user add, edit, delete and
 * toggle them. It keeps one daily alarm per row whose broadcast action is
 * "com.dalvebex.teacher.everyday" plus the row's list position. initData builds the adapter and
 * list listeners over an empty list, then initListeners loads the saved rows and gives that same
 * list to the adapter. Every change writes the row to the database, reschedules or cancels alarms
 * by position, and updates the KEY_ALARM_ID preference, which says whether any reminder is on.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.lesscode.util.PhoneAlarmUtils;
import com.lesscode.util.PreferenceUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 每日答题提醒设置
 */
public class AlarmSetActivity extends BaseHTActivity {
    /**
     * Created in initData. initListeners calls setItems on it, so it must exist before
     * initListeners runs.
     */
    private RemainderAdapter adapter;

    /**
     * Database handle taken from the application object when the activity is constructed. All
     * reads and writes of RemainTime rows go through it.
     */
    private LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();

    /**
     * Rows in display order. A row's index here is the suffix of its alarm action, so removing or
     * reordering entries changes which action belongs to which reminder.
     */
    private ArrayList<RemainTime> remainTimes = new ArrayList<>();
    @Bind(R.id.lv_common_list)
    ListView timerListView;

    @Override
    public int getLayoutId()
    {
        return R.layout.ht_act_alarm_remainder;
    }

    @Override
    public void initData()
    { //设置右边文案点击事件

        // The add icon opens the picker with null, which the picker treats as a new reminder set
        // one minute from now.
        setRightText("每日答题开启").setRightIconAction(R.drawable.ic_remainder_add, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimePicker(null);
            }
        });

        // remainTimes is still the empty list from its initializer here. initListeners swaps in
        // the stored rows later.
        adapter = new RemainderAdapter(remainTimes);
        timerListView.setAdapter(adapter);
        timerListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The field is read at click time, so this sees the list loaded by initListeners
                // and any rows added since.
                RemainTime remainTime = remainTimes.get(position);
                showTimePicker(remainTime);
            }
        });

        timerListView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Long press offers a single delete action. Returning true marks the long click as
                // consumed, so no normal item click follows it.
                final RemainTime remainTime = remainTimes.get(position);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AlarmSetActivity.this);
                dialogBuilder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //删除
                        liteOrm.delete(remainTime);
                        // Its alarm goes, and the rows below move up one place: their alarms are
                        // scheduled again under their new positions.
                        int from = remainTimes.indexOf(remainTime);
                        // Example with four rows, deleting index 1: actions everyday1 to everyday3
                        // are cancelled and the list shrinks to three. The enabled rows now at 1
                        // and 2 are scheduled as everyday1 and everyday2, while row 0 keeps
                        // everyday0.
                        for (int i = from; i < remainTimes.size(); i++)
                        {
                            cancelAlarm(i);
                        }
                        remainTimes.remove(remainTime);
                        // anyOn covers every remaining row, not only the shifted ones. The
                        // preference ends true when at least one reminder is still enabled, and
                        // false when none is or the list is empty.
                        boolean anyOn = false;
                        for (int i = 0; i < remainTimes.size(); i++)
                        {
                            RemainTime item = remainTimes.get(i);
                            anyOn |= item.enabled == 1;
                            if (item.enabled == 1 && i >= from)
                            {
                                String[] time = item.getTime().split(":");
                                PhoneAlarmUtils.scheduleDailyAlarm(AlarmSetActivity.this, "com.dalvebex.teacher.everyday" + i, Integer.valueOf(time[0]), Integer.valueOf(time[1]));
                            }
                        }
                        PreferenceUtils.putBoolean("KEY_ALARM_ID", anyOn);
                        adapter.notifyDataSetChanged();

                    }
                });

                dialogBuilder.show();
                return true;
            }
        });
    }

    @Override
    public void initListeners()
    {
        // Replaces the field with the stored rows. A null result falls back to an empty list, so
        // the adapter and index lookups always have a list.
        remainTimes = liteOrm.query(RemainTime.class);
        if (null == remainTimes)
        {
            remainTimes = new ArrayList<RemainTime>();
        }
        // Points the adapter at the same list object, so later add and remove calls on remainTimes
        // show up after notifyDataSetChanged.
        adapter.setItems(remainTimes);
    }

    @Override
    public void onResumeExtra()
    {

    }


    /**
     * Reset to false each time a picker opens. onTimeSet sets it, so the database write for that
     * picker happens at most once even if the callback fires again.
     */
    private boolean timeSetHandled;

    private void showTimePicker(final RemainTime remainTime)
    {
        Date now = new Date();
        // The default is one minute from now, carrying into the hour. At 23:59 the minute becomes
        // (59 + 1) % 60 = 0 and the hour (23 + 60 / 60) % 24 = 0, giving 00:00. At 10:15 it gives
        // 10:16.
        int c_hour = (now.getHours() + (now.getMinutes() + 1) / 60) % 24;
        int c_min = (now.getMinutes() + 1) % 60;
        // An existing row opens the picker at its stored time instead. That text must split on ':'
        // into two integers, or parseInt throws.
        if (null != remainTime)
        {
            String timeString = remainTime.getTime();
            //clock time string is hour:min
            String[] time = timeString.split(":");
            c_hour = Integer.parseInt(time[0]);
            c_min = Integer.parseInt(time[1]);
        }
        timeSetHandled = false;
        // The final true argument selects a 24-hour picker.
        TimePickerDialog dlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute)
            {
                if (!timeSetHandled)
                {
                    timeSetHandled = true;
                    if (null != remainTime)
                    {
                        //update item in database
                        Log.i("TimePickerDialog ", " update = " + hour + ":" + minute);
                        // Saving an edited time also switches the row on, whatever its previous
                        // state.
                        remainTime.setTime(String.format("%02d:%02d", hour, minute));
                        remainTime.setEnabled(1);
                        liteOrm.update(remainTime);
                    } else
                    {
                        RemainTime remainTimeNew = new RemainTime(String.format("%02d:%02d", hour, minute), 1); //设置为开启状态
                        liteOrm.insert(remainTimeNew);
                        // The new row goes on the end of the shared list, so its position is
                        // adapter.getCount() - 1 once it has been added.
                        remainTimes.add(remainTimeNew);
                    }
                }
                // This sits outside the guard, so it runs on every onTimeSet call. The suffix is
                // the row's position, as the row switch uses when it cancels or reschedules. For
                // example, adding a third reminder uses "com.dalvebex.teacher.everyday2".
                PhoneAlarmUtils.scheduleDailyAlarm(AlarmSetActivity.this, "com.dalvebex.teacher.everyday" + (null != remainTime ? remainTimes.indexOf(remainTime) : adapter.getCount() - 1), hour, minute);
                adapter.notifyDataSetChanged();
                // Set true unconditionally, since the row just saved is enabled.
                PreferenceUtils.putBoolean("KEY_ALARM_ID", true);
            }
        }, c_hour, c_min, true);
        dlg.show();
    }


    /**
     * Cancels the alarm for one position by building a PendingIntent with the same action, package
     * and request code 0 that the row switch uses. Delete calls this for each position whose row
     * shifts.
     */
    private void cancelAlarm(int position)
    {
        Intent intent = new Intent("com.dalvebex.teacher.everyday" + position);
        intent.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }

    /**
     * Draws each RemainTime with its time, a fixed day label and an on/off switch. The switch
     * changes the row, its alarm and the preference directly, without going through the activity's
     * item listeners.
     */
    private class RemainderAdapter extends BaseAdapter
    {
        ArrayList<RemainTime> items;
        String dayLabel = "每日";

        public RemainderAdapter(ArrayList<RemainTime> items)
        {
            this.items = items;
        }

        public void setItems(ArrayList<RemainTime> items)
        {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are list positions, not database ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (null == convertView)
            {
                // Views are recycled, so everything below is set again on each call. That includes
                // the switch listener, which captures this call's position and row.
                convertView = LayoutInflater.from(AlarmSetActivity.this).inflate(R.layout.ht_item_timer, null);
            }
            final RemainTime remainTime = items.get(position);
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_times);
            timeView.setText(remainTime.time);
            TextView dayView = (TextView) convertView.findViewById(R.id.tv_times_day);
            dayView.setText(dayLabel);
            ImageView IVSwitch = (ImageView) convertView.findViewById(R.id.iv_open_btn);
            int switchBackground = remainTime.enabled == 1 ? R.drawable.ic_remainder_open : R.drawable.ic_remainder_close; //对于开启状态，加载开启背景，否则加载关闭背景
            IVSwitch.setImageResource(switchBackground);
            IVSwitch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The time is split before the branch, but only the enable path uses the hour
                    // and minute.
                    String timeCloked = remainTime.getTime();
                    String[] timeCloseArr = timeCloked.split(":");
                    if (remainTime.enabled == 1)
                    { //点击后切换状态
                        remainTime.enabled = 0; //关闭
                        ((ImageView) v).setImageResource(R.drawable.ic_remainder_close);
                        //clock off bell
                        Intent intent = new Intent("com.dalvebex.teacher.everyday" + position);
                        intent.setPackage(getPackageName());
                        // AlarmManager.cancel matches by Intent.filterEquals. Only an alarm whose
                        // intent has this same action and package is cancelled.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmSetActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                        // Written false first and set back to true below if any other row is still
                        // on. This row's enabled is already 0, so the loop does not count it.
                        PreferenceUtils.putBoolean("KEY_ALARM_ID", false);

                        boolean allState = false;
                        for (RemainTime item : items)
                            if (item.enabled == 1)
                            {
                                allState = true;
                                break;
                            }
                        if (allState)
                        {
                            PreferenceUtils.putBoolean("KEY_ALARM_ID", true);
                        }

                    } else
                    {
                        remainTime.enabled = 1; //开启
                        ((ImageView) v).setImageResource(R.drawable.ic_remainder_open);
                        // Reschedules from the stored time under this row's position. For example,
                        // "08:30" at position 2 schedules "com.dalvebex.teacher.everyday2" for
                        // 8:30.
                        PhoneAlarmUtils.scheduleDailyAlarm(AlarmSetActivity.this, "com.dalvebex.teacher.everyday" + position, Integer.valueOf(timeCloseArr[0]), Integer.valueOf(timeCloseArr[1]));
                        PreferenceUtils.putBoolean("KEY_ALARM_ID", true);
                    }
                    // Both branches save the new enabled value to the row's database record.
                    liteOrm.update(remainTime);

                }
            });
            return convertView;
        }
    }


    /**
     * Row of the RemainTimes table, keyed by id. time holds "HH:mm" text. enabled is 1 for
     * on, and any other value shows as off.
     */
    @Table("RemainTimes")
    public static class RemainTime
    {

        /**
         * Assigned by LiteOrm on insert, and used as the key when update and delete locate the
         * row.
         */
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        public long id;

        public String time;

        public int enabled;//1表示开启

        /**
         * No-argument constructor for LiteOrm to create instances when it reads rows back.
         */
        public RemainTime()
        {
        }

        public RemainTime(String time, int enabled)
        {
            this.time = time;
            this.enabled = enabled;
        }

        public String getTime()
        {
            return time;
        }

        public void setTime(String time)
        {
            this.time = time;
        }

        public void setEnabled(int enabled)
        {
            this.enabled = enabled;
        }
    }
}
