/*
 * Builds one menu row by inflating a RippleView layout and adding it to this LinearLayout at a
 * fixed width. The width is the measured width of the third entry of R.array.view_display_items at
 * the row's text size, plus two 16dp margins, so every row gets the same width. The text, the
 * colour, the press listeners and the ripple switch all pass through to the inflated layout.
 */
package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.Utils;

public class MenuWindowItem extends LinearLayout  {
    private static final String TAG = "MenuWindowItem";
    private RippleView mEditSmartItemLayout;
    private TextView textView;
    /**
     * MenuWindow reads this to total the list height; it is taken from RippleView.getChildHeight()
     * at inflation.
     */
    public int height;

    public MenuWindowItem(Context context) {
        this(context, null);
    }

    public MenuWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so it is attached below through addView() with explicit layout
        // parameters.
        mEditSmartItemLayout = (RippleView) LayoutInflater.from(context).inflate(R.layout.menu_window_item, null);
        height = (int)mEditSmartItemLayout.getChildHeight();
        Log.i(TAG, "initView height:" + height);
        textView = (TextView) mEditSmartItemLayout.findViewById(R.id.content);

        // Fallback width in pixels, kept if anything in the try block throws, for example when the
        // array has fewer than three entries.
        int strWith = 300;//预设大概就这么大 try后会修复
        try{
            float textSize = (int)textView.getTextSize();
            Log.i(TAG, "initView textSize=" + textSize);
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            strWith = (int)paint.measureText(context.getResources().getStringArray(R.array.view_display_items)[2]);
            Log.i(TAG, "initView strWith=" + strWith);
        }catch(Exception e){
            Log.e(TAG, "initView Exception=" + e);
        }

        // Adds Utils.dip2px(context, 16) on each side: a 200px text width with dip2px returning 32
        // gives 264.
        strWith = strWith + Utils.dip2px(context, 16)*2;
        Log.i(TAG, "initView final strWith=" + strWith);

        LayoutParams layoutParams = new LayoutParams(
                strWith, LayoutParams.WRAP_CONTENT);
        addView(mEditSmartItemLayout, layoutParams);
    }

    public void setItemContent(String content) {
        textView.setText(content);
    }

    public void setItemColor(int color) {
        textView.setTextColor(color);
    }

    public void setOnPressListener(RippleView.OnPressListener onPressListener) {
        mEditSmartItemLayout.setOnPressListener(onPressListener);
    }

    public void setOnLongPressListener(RippleView.OnLongPressListener onLongPressListener) {
        mEditSmartItemLayout.setOnLongPressListener(onLongPressListener);
    }

    public void disableRipple(boolean disable) {
        mEditSmartItemLayout.disableRipple(disable);
    }
}
