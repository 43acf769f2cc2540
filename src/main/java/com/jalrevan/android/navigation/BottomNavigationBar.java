/*
 * A bottom tab bar with five items (home, routes, guides, messages and me), built from a layout.
 * It highlights the selected item's icon and reports taps to a listener. The selection is held in
 * type: setType changes it and repaints the icons. onClick compares the tapped item with type and
 * either asks the listener to switch tabs or reports a re-tap; it never changes type itself, so
 * the owner must call setType to move the selection. Red dots for new messages and orders are
 * shown from shared preferences when the bar is built, and hidden when their tab is selected.
 */
package com.jalrevan.android.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.android.R;
import com.jalrevan.android.listener.OnBottomBarClickListener;
import com.jalrevan.android.tool.SharedPreferencesTool;

/**
 * 底部导航条
 * 
 * 
 */
public class BottomNavigationBar extends LinearLayout implements View.OnClickListener
{
    /**
     * 首页
     */
    public final static int TYPE_HOME = 1;
    
    /**
     * 线路
     */
    public final static int TYPE_LINE = 2;
    
    /**
     * 导游
     */
    public final static int TYPE_TOURGUIDE = 3;
    
    /**
     * 消息
     */
    public final static int TYPE_MESSAGE = 4;
    
    /**
     * 我
     */
    public final static int TYPE_ME = 5;
    
    private Context mContext;
    
    /**
     * 各项图标
     */
    private ImageView homeIV = null;
    private ImageView lineIV = null;
    private ImageView tourguideIV = null;
    private ImageView messageIV = null;
    private ImageView meIV = null;
    
    /**
     * 消息和订单，小红点
     */
    private ImageView new_message_iv,new_order_iv = null;
    
    /**
     * 首页
     */
    private View homeLayout = null;
    
    /**
     * 线路
     */
    private View lineLayout = null;
    
    /**
     * 导游
     */
    private View tourguideLayout = null;
    
    /**
     * 消息
     */
    private View messageLayout = null;
    
    /**
     * 我
     */
    private View meLayout = null;
    
    /**
     * 导组件点击监听类
     */
    private OnBottomBarClickListener listener = null;
    
    /**
     * 默认是首页
     */
    private int type = TYPE_HOME;
    
    /**
     * Both constructors run init, so the content exists whether the bar is created in code or from
     * XML.
     */
    public BottomNavigationBar(Context context)
    {
        super(context);
        mContext = context;
        init();
    }
    
    public BottomNavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added with addView, so the params set
        // here (wrap content, weight 1) are the ones it uses.
        View view = inflater.inflate(R.layout.bottom_navigation_bar, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(params);
        
        homeIV = (ImageView) view.findViewById(R.id.homeIV);
        lineIV = (ImageView) view.findViewById(R.id.lineIV);
        tourguideIV = (ImageView) view.findViewById(R.id.tourguideIV);
        messageIV = (ImageView) view.findViewById(R.id.messageIV);
        meIV = (ImageView) view.findViewById(R.id.meIV);
        
        new_message_iv = (ImageView) view.findViewById(R.id.new_message_dot_iv);
        new_order_iv = (ImageView) view.findViewById(R.id.new_order_dot_iv);
        
        // Both flags default to false when absent. The dots are only ever made visible here, so a
        // flag set after construction shows only on a bar built later.
        boolean new_message = SharedPreferencesTool.getBoolean("new_message",false);
        boolean new_order = SharedPreferencesTool.getBoolean("new_order",false);
        if(new_message){
        	new_message_iv.setVisibility(View.VISIBLE);
        }
        if(new_order){
        	new_order_iv.setVisibility(View.VISIBLE);
        }
        
        homeLayout = view.findViewById(R.id.homeLayout);
        lineLayout = view.findViewById(R.id.lineLayout);
        tourguideLayout = view.findViewById(R.id.tourguideLayout);
        messageLayout = view.findViewById(R.id.messageLayout);
        meLayout = view.findViewById(R.id.meLayout);
        
        // All five items share this one listener; onClick tells them apart by view id.
        homeLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        tourguideLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        
        addView(view);
    }
    
    /**
     * 底部监听
     * 
     * @param listener
     */
    public void setOnBottomBarClickListener(OnBottomBarClickListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 存储类型
     * 
     * @param tempType
     */
    public void setType(int tempType)
    {
        // No range check is made: a value outside 1 to 5 shows every icon unselected. Until this
        // is first called, the icons are as the layout defines them, since init does not call
        // initItemState.
        type = tempType;
        initItemState();
    }
    
    /**
     * 按当前类型刷新各项选中状态
     */
    private void initItemState()
    {
        // Each item is set independently, so a valid type highlights exactly one icon and resets
        // the other four.
        if (type == TYPE_HOME)
        {
            homeIV.setImageResource(R.drawable.home_c);
        }
        else
        {
            homeIV.setImageResource(R.drawable.home);
        }
        if (type == TYPE_LINE)
        {
            lineIV.setImageResource(R.drawable.trip_c);
        }
        else
        {
            lineIV.setImageResource(R.drawable.trip);
        }
        if (type == TYPE_TOURGUIDE)
        {
            tourguideIV.setImageResource(R.drawable.visitor_c);
        }
        else
        {
            tourguideIV.setImageResource(R.drawable.visitor);
        }
        if (type == TYPE_MESSAGE)
        {
            messageIV.setImageResource(R.drawable.message_c);
            // Selecting messages hides the dot and also clears the stored flag, so later bars
            // start without it.
            new_message_iv.setVisibility(View.GONE);
            SharedPreferencesTool.putBoolean("new_message", false);
        }
        else
        {
            messageIV.setImageResource(R.drawable.message);
        }
        if (type == TYPE_ME)
        {
            meIV.setImageResource(R.drawable.me_c);
            // Selecting me hides the order dot but leaves the "new_order" preference unchanged, so
            // a bar built later shows it again.
            new_order_iv.setVisibility(View.GONE);
        }
        else
        {
            meIV.setImageResource(R.drawable.me);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // With no listener set, taps do nothing.
        if (listener != null)
        {
            // Example: with type TYPE_LINE, tapping homeLayout calls onClickType(TYPE_HOME), while
            // tapping lineLayout fails every branch and reaches onClickSelfType.
            if (v.getId() == R.id.homeLayout && type != TYPE_HOME)
            {
                listener.onClickType(TYPE_HOME);
            }
            else if (v.getId() == R.id.lineLayout && type != TYPE_LINE)
            {
                listener.onClickType(TYPE_LINE);
            }
            else if (v.getId() == R.id.tourguideLayout
                    && type != TYPE_TOURGUIDE)
            {
                listener.onClickType(TYPE_TOURGUIDE);
            }
            else if (v.getId() == R.id.messageLayout && type != TYPE_MESSAGE)
            {
                listener.onClickType(TYPE_MESSAGE);
            }
            else if (v.getId() == R.id.meLayout && type != TYPE_ME)
            {
                listener.onClickType(TYPE_ME);
            }
            else
            {
                // Reached when the already selected item is tapped again, and for any view id not
                // matched above.
                listener.onClickSelfType();
            }
        }
    }
}
