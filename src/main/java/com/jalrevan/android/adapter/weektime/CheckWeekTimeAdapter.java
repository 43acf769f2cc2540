/*
 * Shows a list of days, each row with a date label and morning, afternoon and all-day buttons, so
 * the user can pick one open slot and hand it back to the calling activity. getView draws each row
 * from its WeekTimeBean. It resets the icons, then wires tap listeners for the slots the bean's
 * optional value offers, then draws the selected slot's icon on top. A tap goes through
 * returnVisitTime. That method fills the one shared VisitTime with the day and the chosen slot,
 * sets it as an OK result on the activity and finishes the activity.
 */
package com.jalrevan.android.adapter.weektime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.VisitTime;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.context.MyApplication;

import java.util.ArrayList;

public class CheckWeekTimeAdapter extends BaseAdapter {
    /**
     * Slot codes compared against getOptional and getSelected and passed to VisitTime.setTime.
     */
    private static final int MORNING = 0;
    private static final int AFTERNOON = 1;
    private static final int ALL_DAY = 2;
    private ArrayList<WeekTimeBean> list;
    /**
     * One instance is reused for every tap; returnVisitTime overwrites all five of its fields
     * before sending it.
     */
    private VisitTime visitTime;
    /**
     * Receives the result and is finished after a tap.
     */
    private Activity activity;

    /**
     * 设置适配器
     * @param list
     * @param activity
     */
    public CheckWeekTimeAdapter(ArrayList<WeekTimeBean> list, Activity activity) {
        this.list = list;
        this.visitTime = new VisitTime();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they rely
        // on the count being 0 in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override

    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        if (contentView == null) {
            vh = new ViewHolder();
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed.
            // The ViewHolder is kept as the row's tag so recycled rows skip the findViewById
            // lookups.
            contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.week_item, null);

            vh.week_time_tV = (TextView) contentView.findViewById(R.id.week_time_tV);
            vh.weekday_iV0 = (ImageView) contentView.findViewById(R.id.weekday_iV0);
            vh.weekday_iV1 = (ImageView) contentView.findViewById(R.id.weekday_iV1);
            vh.weekday_iV2 = (ImageView) contentView.findViewById(R.id.weekday_iV2);
            vh.imageView1 = (ImageView) contentView.findViewById(R.id.imageView1);

            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        final WeekTimeBean weekDay = list.get(position);

        // The guide_week_time string is given month, day and weekday in that order, so its format
        // placeholders must follow that order.
        String weekTime = String.format(MyApplication.getInstance().getString(R.string.guide_week_time), weekDay.getMonth(), weekDay.getDay(),
                weekDay.getWeekDay());
        vh.week_time_tV.setText(weekTime);
        // A recycled row can still show an earlier day's icons and taps, so all three buttons are
        // reset to their plain state first.
        vh.weekday_iV0.setImageResource(R.drawable.week_mor1);
        vh.weekday_iV1.setImageResource(R.drawable.week_aft1);
        vh.weekday_iV2.setImageResource(R.drawable.week_all1);
        // Clearing these two listeners makes a recycled row respond only on the half-day slots
        // this day offers.
        vh.weekday_iV0.setOnClickListener(null);
        vh.weekday_iV1.setOnClickListener(null);


        // An ALL_DAY day enables both the morning and afternoon buttons, and each returns its own
        // half-day code. The all-day button is not enabled here. Any other value, such as -1,
        // leaves the morning and afternoon buttons without listeners.
        if (weekDay.getOptional() == MORNING) {
            morning(vh, weekDay);
        } else if (weekDay.getOptional() == AFTERNOON) {
            afternoon(vh, weekDay);
        } else if (weekDay.getOptional() == ALL_DAY) {
            morning( vh, weekDay);
            afternoon( vh, weekDay);
        }

        // Runs after the optional pass, so the selected icon wins. For example, optional MORNING
        // with selected MORNING shows week_mor3 but keeps the morning listener set above.
        if (weekDay.getSelected()==MORNING) {
            vh.weekday_iV0.setImageResource(R.drawable.week_mor3);
        } else if (weekDay.getSelected()==AFTERNOON) {
            vh.weekday_iV1.setImageResource(R.drawable.week_aft3);
        } else if (weekDay.getSelected()==ALL_DAY) {
            vh.weekday_iV2.setImageResource(R.drawable.week_all3);
        }
        // imageView1 is hidden only on the last row. It is shown again on every other row, because
        // a recycled last row would otherwise stay hidden.
        if (position == list.size() - 1) {
            vh.imageView1.setVisibility(View.GONE);
        } else {
            vh.imageView1.setVisibility(View.VISIBLE);
        }
        return contentView;

    }

    /**
     * 获取全天的按钮
     * @param vh
     * @param weekDay
     */
    private void allday(ViewHolder vh, final WeekTimeBean weekDay) {
        // Tapping this button returns time ALL_DAY.
        vh.weekday_iV2.setImageResource(R.drawable.week_all2);
        vh.weekday_iV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnVisitTime(weekDay, ALL_DAY);
                ((ImageView) v).setImageResource(R.drawable.week_mor3);

            }
        });
    }

    /**
     * 获取下午按钮
     * @param vh
     * @param weekDay
     */
    private void afternoon(ViewHolder vh, final WeekTimeBean weekDay) {
        // Shows the afternoon button as available. A tap returns AFTERNOON for the bean captured
        // here, so the listener stays tied to this day until the row is drawn again.
        vh.weekday_iV1.setImageResource(R.drawable.week_aft2);

        vh.weekday_iV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnVisitTime(weekDay, AFTERNOON);
                ((ImageView) v).setImageResource(R.drawable.week_aft3);                }

        });
    }

    /**
     * 获取上午按钮
     * @param vh
     * @param weekDay
     */
    private void morning(ViewHolder vh, final WeekTimeBean weekDay) {
        // Same as afternoon, but for the morning button and the MORNING code.
        vh.weekday_iV0.setImageResource(R.drawable.week_mor2);
        vh.weekday_iV0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnVisitTime(weekDay, MORNING);
                ((ImageView) v).setImageResource(R.drawable.week_mor3);                }

        });
    }

    /**
     * Builds the result from the tapped day. Year, month, day and weekday are copied from the
     * bean, and time is the slot code. The result is then put in a new intent under the key
     * "visitTime", set with RESULT_OK, and the activity is finished, so the caller reads it in its
     * result callback.
     */
    private void returnVisitTime(final WeekTimeBean weekDay, int time) {
        notifyDataSetChanged();

        visitTime.setYear(weekDay.getYear());
        visitTime.setMonth(weekDay.getMonth());
        visitTime.setDay(weekDay.getDay());
        visitTime.setWeekDay(weekDay.getWeekDay());
        visitTime.setTime(time);

        Intent intent = new Intent();
        intent.putExtra("visitTime", visitTime);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Holds the row's views; getView stores it as the row's tag.
     */
    class ViewHolder {
        TextView week_time_tV;
        ImageView weekday_iV0;
        ImageView weekday_iV1;
        ImageView weekday_iV2;
        ImageView imageView1;
    }
}
