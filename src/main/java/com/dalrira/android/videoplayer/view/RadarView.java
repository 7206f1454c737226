/*
 * Draws concentric circles centred on the middle of the view's bottom edge and advances them on
 * each redraw. On each advancing draw it steps every circle through addRadius and desAlpha,
 * appends a fresh circle once the newest passes a fifth of the width, and may drop the oldest.
 * init seeds five evenly spaced circles and invalidates. onDraw reads the current size, draws the
 * list as it stands and then advances it through logic, so each frame shows the previous step.
 */
package com.dalrira.android.videoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.LinkedList;

public class RadarView extends View {
    private LinkedList<MyCircle> myCircles = new LinkedList<MyCircle>();
    private int width;
    private int height;
    private Listener listener;
    /**
     * Starts true, so the very first draw and the first draw after each init show the circles
     * without advancing them.
     */
    private boolean mIsInit = true;
    
	public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @SuppressWarnings("deprecation")
    public RadarView(Context context, Listener ln){
    	super(context);
        // This is the display width in pixels, and onDraw later replaces it with the view's own
        // width. The attribute constructors leave it 0 until the first draw.
        width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        listener = ln;
    }
    
    public void init(){
    	mIsInit = true;
    	myCircles.clear();
    	// Each radius is k fifths of the width minus 10, with the division done first. A width of
    	// 1080 gives 206, 422, 638, 854 and 1070. While width is still 0, every radius is -10.
    	MyCircle circle0 = new MyCircle(210,width/5*1-10);
        MyCircle circle1 = new MyCircle(159,width/5*2-10);
        MyCircle circle2 = new MyCircle(108,width/5*3-10);
        MyCircle circle3 = new MyCircle(57,width/5*4-10);
        MyCircle circle4 = new MyCircle(6,width/5*5-10);
        myCircles.add(circle0);
        myCircles.add(circle1);
        myCircles.add(circle2);
        myCircles.add(circle3);
        myCircles.add(circle4);
        invalidate();
    }
    
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        myDraw(canvas);
        // An empty list skips both the update and the listener call.
        if(myCircles.isEmpty()){
        	return;
        }
        if(!mIsInit){
        	logic();
        }else{
        	mIsInit = false;
        }
        // Runs only with a listener, and only the Listener constructor sets one.
        // The listener receives the radius of the newest circle after every frame.
        if(listener != null){
        	listener.afterDraw(myCircles.get(myCircles.size()-1).getRadius());
        }
    }
    
    private void myDraw(Canvas canvas){
        for(MyCircle circle : myCircles){
            // The centre is (width/2, height) on the bottom edge, so only the upper half of each
            // circle falls inside the view.
            canvas.drawCircle(width / 2, height, circle.getRadius(), circle.getPaint());
        }
    }
    
    private void logic(){
        boolean isFirstCircleDie = false;
        for(MyCircle circle : myCircles){
        	// The step is a 270th of the width, with a floor of 1. Width 1080 gives 4 pixels;
        	// width 200 gives 0, which is raised to 1.
        	int mStep = width / 270;
        	if(mStep <= 1){
        		mStep = 1;
        	}
            circle.addRadius(mStep);
            // The flag is overwritten on every pass, so only the result for the last circle in the
            // list decides the removal below.
            isFirstCircleDie = circle.desAlpha(1);
        }
        // New circles go on the end, so the last entry is the newest one. With width 1080, a
        // circle is appended once the newest radius exceeds 216.
        if(myCircles.get(myCircles.size() - 1).getRadius() > width/5){
            for(MyCircle circle : myCircles){
                Log.v("TTT", "cur alpha " + circle.getAlpha());
                Log.v("TTT", "cur radius " + circle.getRadius());
            }
            MyCircle circle = new MyCircle();
            myCircles.add(circle);
        }
        if(!isFirstCircleDie){
            // Removes the head of the list when desAlpha returned false.
            myCircles.remove(0);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// These touch and key handlers only print their own name and then defer to View.
    	System.out.println("onTouchEvent");
    	return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	System.out.println("onKeyDown");
    	return super.onKeyDown(keyCode, event);
    }	
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	System.out.println("onKeyUp");
    	return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	System.out.println("onKeyLongPress");
    	return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    	System.out.println("onKeyMultiple");
    	return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @SuppressLint("NewApi")
	@Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    	System.out.println("onKeyShortcut");
    	return super.onKeyShortcut(keyCode, event);
    }	
    
    public interface Listener{
    	void afterDraw(long curRadius);
    }
}
