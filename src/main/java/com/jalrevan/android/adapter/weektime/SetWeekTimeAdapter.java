/*
 * Lets the user mark, for each day, which slot (morning, afternoon or all day) is offered by
 * tapping the row's buttons. getView draws icons from the bean's optional and selected values,
 * then installs listeners. Each listener toggles optional and calls notifyDataSetChanged, so
 * getView redraws with the new state. A slot that is already selected blocks some taps. Edits go
 * straight into the WeekTimeBean objects of the list passed in, so the caller reads the changed
 * list back.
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

public class SetWeekTimeAdapter extends BaseAdapter {
    private static final int MORNING = 0;
    private static final int AFTERNOON = 1;
    private static final int ALL_DAY = 2;
    /**
     * No slot; a second tap on the optional slot returns optional to this value.
     */
    private static final int EMPTY = -1;
    private ArrayList<WeekTimeBean> list;

    /**
     * 设置适配器
     * @param list
     */
    public SetWeekTimeAdapter(ArrayList<WeekTimeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods index the list without a null check.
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

        String weekTime = String.format(MyApplication.getInstance().getString(R.string.guide_week_time), weekDay.getMonth(), weekDay.getDay(),
                weekDay.getWeekDay());
        vh.week_time_tV.setText(weekTime);
        // Icons go back to plain first, so a recycled row never keeps another day's state.
        vh.weekday_iV0.setImageResource(R.drawable.week_mor1);
        vh.weekday_iV1.setImageResource(R.drawable.week_aft1);
        vh.weekday_iV2.setImageResource(R.drawable.week_all1);

        // A day holds one optional value, so at most one button gets the optional icon.
        if (weekDay.getOptional() == MORNING) {
            vh.weekday_iV0.setImageResource(R.drawable.week_mor2);
        } else if (weekDay.getOptional() == AFTERNOON) {
            vh.weekday_iV1.setImageResource(R.drawable.week_aft2);
        } else if (weekDay.getOptional() == ALL_DAY) {
            vh.weekday_iV2.setImageResource(R.drawable.week_all2);
        }

        // Drawn after the optional icons so the selected icon wins on the same button.
        if (weekDay.getSelected() == MORNING) {
            vh.weekday_iV0.setImageResource(R.drawable.week_mor3);
        } else if (weekDay.getSelected() == AFTERNOON) {
            vh.weekday_iV1.setImageResource(R.drawable.week_aft3);
        } else if (weekDay.getSelected() == ALL_DAY) {
            vh.weekday_iV2.setImageResource(R.drawable.week_all3);
        }

        if (position == list.size() - 1) {
            vh.imageView1.setVisibility(View.GONE);
        } else {
            vh.imageView1.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every getView, so a recycled row's buttons always act on the
        // bean at its current position.
        vh.weekday_iV0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A morning tap is ignored while the day's selected value is ALL_DAY or MORNING.
                // Otherwise it toggles optional. For example, with optional AFTERNOON and selected
                // EMPTY, one tap sets MORNING and a second tap sets EMPTY. Tapping replaces any
                // other optional value, because only one is kept.
                if (weekDay.getSelected() != ALL_DAY) {
                    if (weekDay.getSelected() != MORNING) {
                        if (weekDay.getOptional() != MORNING) {
                            weekDay.setOptional(MORNING);
                        } else {
                            weekDay.setOptional(EMPTY);
                        }
                        // Redraws every row so the changed icons appear.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        vh.weekday_iV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the morning rule: the tap is ignored while selected is ALL_DAY or
                // AFTERNOON.
                if (weekDay.getSelected() != ALL_DAY) {
                    if (weekDay.getSelected() != AFTERNOON) {
                        if (weekDay.getOptional() != AFTERNOON) {
                            weekDay.setOptional(AFTERNOON);
                        } else {
                            weekDay.setOptional(EMPTY);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        vh.weekday_iV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All day can toggle only when nothing at all is selected; a selected morning or
                // afternoon blocks it.
                if (weekDay.getSelected() == EMPTY) {
                    if (weekDay.getOptional() != ALL_DAY) {
                        weekDay.setOptional(ALL_DAY);
                    } else {
                        weekDay.setOptional(EMPTY);
                    }
                    notifyDataSetChanged();
                }
            }
        });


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
