/*
 * Shows each day's date and slot icons, read-only. Icons come from the bean's optional and
 * selected values. No listeners are set, so taps on the buttons change nothing.
 */
package com.jalrevan.android.adapter.weektime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.context.MyApplication;

import java.util.ArrayList;

public class WeekTimeAdapter extends BaseAdapter {
    private static final int MORNING = 0;
    private static final int AFTERNOON = 1;
    private static final int ALL_DAY = 2;
    private ArrayList<WeekTimeBean> list;

    /**
     * 设置适配器
     * @param list
     */
    public WeekTimeAdapter(ArrayList<WeekTimeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list without a null check.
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

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        if (contentView == null) {
            vh = new ViewHolder();
            // Inflated with no parent. The ViewHolder is kept as the tag so recycled rows skip the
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
        final WeekTimeBean week = list.get(position);

        // The guide_week_time string is given month, day and weekday in that order.
        String weekTime = String.format(MyApplication.getInstance().getString(R.string.guide_week_time), week.getMonth(), week.getDay(),
                week.getWeekDay());
        vh.week_time_tV.setText(weekTime);
        // Plain icons first, so a recycled row never keeps another day's icons.
        vh.weekday_iV0.setImageResource(R.drawable.week_mor1);
        vh.weekday_iV1.setImageResource(R.drawable.week_aft1);
        vh.weekday_iV2.setImageResource(R.drawable.week_all1);

        // Optional icons are drawn first and the selected icon is drawn after, so it wins. For
        // example, optional MORNING with selected AFTERNOON shows week_mor2 and week_aft3.
        if (week.getOptional() == MORNING) {
            vh.weekday_iV0.setImageResource(R.drawable.week_mor2);
        } else if (week.getOptional() == AFTERNOON) {
            vh.weekday_iV1.setImageResource(R.drawable.week_aft2);
        } else if (week.getOptional() == ALL_DAY) {
            vh.weekday_iV2.setImageResource(R.drawable.week_all2);
        }

        if (week.getSelected() == MORNING) {
            vh.weekday_iV0.setImageResource(R.drawable.week_mor3);
        } else if (week.getSelected() == AFTERNOON) {
            vh.weekday_iV1.setImageResource(R.drawable.week_aft3);
        } else if (week.getSelected() == ALL_DAY) {
            vh.weekday_iV2.setImageResource(R.drawable.week_all3);
        }

        // imageView1 is hidden on the last row only and shown again on every other row.
        if (position == list.size() - 1) {
            vh.imageView1.setVisibility(View.GONE);
        } else {
            vh.imageView1.setVisibility(View.VISIBLE);
        }

        return contentView;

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
