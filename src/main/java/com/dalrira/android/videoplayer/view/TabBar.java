/*
 * A horizontally scrolling tab strip. Each added tab becomes two containers at the same index: one
 * in a title row that holds the caller's view and takes clicks, and one in a parallel row that
 * holds an empty TextView. A click runs through TabItemOnClickListener to setTabSelected(View),
 * which restyles the old and new tabs, moves mSelectedItemIndex, notifies the TabBarListener and
 * centres the tab. An optional bottom bar image is placed under the selected tab by
 * FrameLayoutInner's layout pass and can be moved by scrollBottomBar. The colour, alpha and scale
 * helpers blend a title between its two looks by an offset from 0 to 1.
 */
package com.dalrira.android.videoplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 自定义的Tabbar
 * 
 */
public class TabBar extends HorizontalScrollView {

	/**
	 * Matches the -1 that ViewGroup.indexOfChild returns for a view that is not a child, and is
	 * also the lower bound that index checks compare against.
	 */
	private static int INVALID_POS = -1;
	final int firstSelectedItem =1;
	/**
	 * 选中streat标签的时候的缩放率
	 */
	private float selectedScale = 1;
	
	/**
	 * 未选中streat标签的时候的缩放率
	 */
	private float unseletedScale = 0.9f;
	
	/**
	 * 模式，文字均分整个屏幕
	 */
	public static final String MODE_UD="UNIFORM_DIST";
	/**
	 * 模式，文字之间的计算是根据相同的padding计算
	 */
	public static final String MODE_SI="SAME_INTERVAL";
	public enum TabState {
		ONE, TWO, THREE, FOUR,  FIVE,  SIX,  SEVEN,  EIGHT,  NINE,  TEN,  ELEVEN;

		/**
		 * Tests each constant's ordinal in turn, so 0 gives ONE and 2 gives THREE; any value
		 * outside 0 to 10, negatives included, reaches the throw.
		 */
		public static TabState fromInt(int i) {
			if (ONE.ordinal() == i) {
				return ONE;
			} else if (TWO.ordinal() == i) {
				return TWO;
			} else if (THREE.ordinal() == i) {
				return THREE;
			} else if (FOUR.ordinal() == i) {
				return FOUR;
			} else if (FIVE.ordinal() == i) {
				return FIVE;
			} else if (SIX.ordinal() == i) {
				return SIX;
			} else if (SEVEN.ordinal() == i) {
				return SEVEN;
			} else if (EIGHT.ordinal() == i) {
				return EIGHT;
			} else if (NINE.ordinal() == i) {
				return NINE;
			} else if (TEN.ordinal() == i) {
				return TEN;
			} else if (ELEVEN.ordinal() == i) {
				return ELEVEN;
			} else {
				throw new IllegalArgumentException("Invalid value: " + i);
			}
		}
	}

	/**
	 * Used by the click path: clicking the current tab sends only onTabReselected, while clicking
	 * another tab sends onTabUnselected with the old index and then onTabSelected with the new
	 * one.
	 */
	public interface TabBarListener {
		public void onTabReselected(int position);

		public void onTabSelected(int position);

		public void onTabUnselected(int position);
	}

	/**
	 * Title row; child i is a TabItemContainer that wraps the view added at i and carries the
	 * click listener.
	 */
	private LinearLayout mTitleContainer;
	/**
	 * Parallel row filled in the same order; getTabItemCount and the range check in
	 * setTabSelected(int) count its children.
	 */
	private LinearLayout mTabContainer;
	private FrameLayout mContentContainer;
	private FrameLayout mRootContainer;

	/**
	 * Index of the selected tab in both rows; it starts at 0 even while no tab exists.
	 */
	private int mSelectedItemIndex = 0;
	private View.OnClickListener mTabItemClickListener;
	private TabBarListener mTabBarListener;

	/**
	 * Keys are the caller's own views, not their wrappers, so lookups use getChildAt(0) of a
	 * container; a key mapped to null counts as custom but gets no callbacks.
	 */
	private Map<View, IOnItemViewSelectedListener> mCustomViews;
	/**
	 * Width cap read by TabItemContainer.onMeasure; the bar's onMeasure recomputes it on every
	 * pass, and -1 turns it off.
	 */
	private int mMaxTabItemWidth;
	private int mMinTabItemWidth;

	/**
	 * Created by the first setBottomBar call and reused afterwards, so later calls only change its
	 * image or background.
	 */
	private ImageView mBottomSelectedBar;
	
	/**
	 * 默认为均分模式
	 */
	private String mMode = MODE_UD;
	/**
	 * Cast to Activity in both createBottomBar methods, so those methods need an Activity here.
	 */
	Context mTabBarContext;
	/**
	 * Every branch tests MODE_UD.equals(mMode), so any other string, null included, behaves as
	 * MODE_SI.
	 */
	public TabBar(Context context, String mode) {
		super(context);
		this.mTabBarContext = context;
		this.mMode = mode;
		initializeTabBar(null);
	}
	
	public TabBar(Context context) {
		super(context);
		this.mTabBarContext = context;
		initializeTabBar(null);
	}
	/**
	 * Builds the bar through initializeTabBar(), which inflates the below-title content layout
	 * instead of the default one.
	 */
	public TabBar(Context context, int type) {
		super(context);
		this.mTabBarContext = context;
		initializeTabBar();
	}
	
	/**
	 * Divides by the font scale and rounds half up before truncating; with scaledDensity 2, 30 px
	 * gives 15.5 and returns 15.
	 */
	public int px2sp(float pxValue) {
	    final float fontScale = getResources().getDisplayMetrics().scaledDensity;
	    return (int) (pxValue / fontScale + 0.5f);
	}
	
	/**
	 * @Description:  改变缩放大小
	 * @param v
	 * @param scale
	 *  void
	 */
	public void setScale(TextView v,float scale){
		v.setScaleX(scale);
		v.setScaleY(scale);
	}
	public void setColorAlpha(TextView v,int color,int alpha){
		
		// Keeps the red, green and blue of color and replaces only its alpha, so any alpha already
		// in color is dropped.
		v.setTextColor( Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)) );
	}
	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mTabBarContext = context;
		initializeTabBar(attrs);
	}

	public TabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mTabBarContext = context;
		initializeTabBar(attrs);
	}

	void initializeTabBar(AttributeSet attrs) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 设置子View的最大长度。
		float maxTabItemWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 320, dm);
		// 320 dp in whole pixels, 960 at density 3; onMeasure overwrites this on every pass.
		mMaxTabItemWidth = (int) (maxTabItemWidth + 0.5f);

		setHorizontalScrollBarEnabled(false);
		setFillViewport(true); // Make sure the tabs fill the container

		float defaultHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, dm);
		// 22 dp rounded to whole pixels, 66 px at density 3, across the full parent width.
		int height = (int) (defaultHeight + 0.5f);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		setLayoutParams(p);

		// The root frame is the scroll view's only child; it widens the title row and positions
		// the bottom bar, so the inflated content has to sit inside it.
		mRootContainer = new FrameLayoutInner(getContext());
		mContentContainer = (FrameLayout) LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.mmvideo_tab_bar_content,
						null);
		// The inflated layout must provide tab_container and tab_title_container as LinearLayouts,
		// or these lookups and casts fail.
		mTabContainer = (LinearLayout) mContentContainer
				.findViewById(R.id.tab_container);

		mTitleContainer = (LinearLayout) mContentContainer
				.findViewById(R.id.tab_title_container);
		mRootContainer.addView(mContentContainer);
		addView(mRootContainer);
		// Initiate click listener
		mTabItemClickListener = new TabItemOnClickListener();
	}
	
	/**
	 * 
	 * 设置Tababr分隔线
	 */
	public void setDividerResource(int resId){
		mTabContainer.setDividerDrawable(getResources().getDrawable(
				resId));
		// Dividers are drawn only between children of the parallel row, not at its ends and not in
		// the title row.
		mTabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}
	
	/**
	 * 公共的item view
	 */
	@SuppressLint("Instantiatable")
	public class CustomTabItemView extends LinearLayout{
		
		private TextView tv;
		private ImageView mSelectedBar;
		
		/**
		 * Only this constructor inflates the item layout and finds tv and mSelectedBar; the
		 * AttributeSet constructors leave both null, so setText, setSelected and setUnSelected
		 * need an instance built here.
		 */
		public CustomTabItemView(Context context) {
			super(context);
			mTabBarContext = context;
			LayoutInflater.from(context).inflate(R.layout.mmvideo_custom_tab_item_layout, this);
			tv = (TextView) findViewById(R.id.title);
			mSelectedBar = (ImageView) findViewById(R.id.selectedbar);
		}
		public CustomTabItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public CustomTabItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		public void setText(String str){
			tv.setText(str);
		}
		public void setSelected(){
			tv.setTextColor(getResources().getColor(R.color.mmvideo_base_text_color));
			mSelectedBar.setVisibility(View.VISIBLE);
		}
		
		public void setUnSelected(){
			tv.setTextColor(getResources().getColor(R.color.mmvideo_player_text_color_60));
			// GONE also removes the bar's space from the item layout, unlike INVISIBLE.
			mSelectedBar.setVisibility(View.GONE);
		}
		
	}

	public void setBottomBar(int resId) {
		if (null == mBottomSelectedBar) {
			mBottomSelectedBar = createBottomBar();
		}
		if (null != mBottomSelectedBar) {
			mBottomSelectedBar.setImageResource(resId);
		}
	}

	public void setBottomBar(int resId, int divisor) {
		if (null == mBottomSelectedBar) {
			// divisor takes effect only when the bar does not exist yet; otherwise this acts like
			// setBottomBar(int).
			mBottomSelectedBar = createBottomBar(divisor);
		}
		if (null != mBottomSelectedBar) {
			mBottomSelectedBar.setImageResource(resId);
		}
	}
	
	public void setBottomBarWidth(int width){
		if (null == mBottomSelectedBar) {
			return;
		}
		// With the padding cleared, the image spans the whole bar instead of the inset that
		// createBottomBar set.
		mBottomSelectedBar.setPadding(0,0,0,0);
		mBottomSelectedBar.setMinimumWidth(width);
	}
	
	public void setBottomBar(Drawable drawable) {
		if (null == mBottomSelectedBar) {
			mBottomSelectedBar = createBottomBar();
		}
		if (null != mBottomSelectedBar) {
			// Sets the background rather than the image, and a background draws across the padding
			// area too.
			mBottomSelectedBar.setBackground(drawable);
		}
	}

	/**
	 * 
	 * 底部addressBar
	 * divisor 分几个tab
	 */
	protected ImageView createBottomBar(int divisor) {
		ImageView bottomBar = new ImageView(getContext());
		bottomBar.setScaleType(ImageView.ScaleType.FIT_XY);
		
        // Reads the real screen width through the Activity's window manager, so mTabBarContext has
        // to be an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mTabBarContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int width = dm.widthPixels; //屏宽
        // Each tab's share of the screen; divisor must be non-zero. With width 1080, divisor 4 and
        // density 3, avg is 270 and avgImg is (270 - 180) / 2 = 45.
        int avg= width/divisor;
		
		// 每个tab宽度减去60dp后，两边各留一半
		int avgImg = (avg - dip2px(mTabBarContext, 60)) /2;
		
		// 留出两边移动的距离
		bottomBar.setPadding(avgImg, 0, avgImg, 0);
		
		int bottomWidth = dip2px(mTabBarContext, 2);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, bottomWidth);
		// 左移
		int leftPixel = avgImg;
		int topPixel = dip2px(mTabBarContext, 22);
		//右移
		int rightPixel = width-avgImg-avg;
		int bottomPixel = dip2px(mTabBarContext, 2);
		// margin 参数
		lp.setMargins(leftPixel, topPixel, rightPixel, bottomPixel);
		// With those numbers the margins are 45 left, 66 top, 1080 - 45 - 270 = 765 right and 6
		// bottom, which places the bar under the first tab. Index 1 requires the content to
		// already have at least one child.
		mContentContainer.addView(bottomBar, 1, lp);
		return bottomBar;
	}
	
	
	/**
	 * Density scale rounded half up; 60 dp at density 3 gives 180 px.
	 */
	private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
	
	protected ImageView createBottomBar() {
		ImageView bottomBar = new ImageView(getContext());
		bottomBar.setScaleType(ImageView.ScaleType.FIT_XY);
  		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mTabBarContext).getWindowManager().getDefaultDisplay()  
                .getMetrics(dm);  
        // One twelfth of the screen width, 90 px on a 1080 px screen; it becomes side padding in
        // MODE_UD only.
        int width = dm.widthPixels / 12; //获取屏幕的宽度。并做1/12值
        int	mPadding = dip2px(mTabBarContext, 2);
        
        if(MODE_UD.equals(mMode)){
        	bottomBar.setPadding(width, 0, width, 0);
        }else{
        	bottomBar.setPadding(0, 0, 0, 0);
        }
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mPadding);
  		// Positioned by gravity instead of margins; FrameLayoutInner's layout pass then moves it
  		// horizontally under the selected tab.
  		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mContentContainer.addView(bottomBar, 1, lp);
		return bottomBar;
	}
	
	/**
	 * 
	 * 自定义tab item view
	 */
	public TabBar addCustomTabItemView(View tabItemView, IOnItemViewSelectedListener listener) {
		// A null view is ignored. A view added twice gets two tab pairs but only one map entry,
		// which holds the latest listener.
		if (null != tabItemView) {
			addTabItemView(tabItemView);
			if (null == mCustomViews) {
				mCustomViews = new HashMap<View, IOnItemViewSelectedListener>();
			}
			mCustomViews.put(tabItemView, listener);
		}
		return this;
	}
	public TabBar addCustomTabItemView(View tabItemView) {
		if (null != tabItemView) {
			addTabItemView(tabItemView);
			if (null == mCustomViews) {
				mCustomViews = new HashMap<View, IOnItemViewSelectedListener>();
			}
			mCustomViews.put(tabItemView, null);
		}
		return this;
	}

	/**
	 * Adds one container to each row in the same order, which keeps index i on the same tab in
	 * both; only the title row's containers get the click listener.
	 */
	protected TabBar addTabItemView(View tabItemView) {
		if (null != mTabContainer) {
			TextView tv = new TextView(getContext());
			if (TabBar.MODE_UD.equals(mMode)) {
				FrameLayout.LayoutParams tvLP = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(tvLP);
			}else{
                FrameLayout.LayoutParams tvLP = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(tvLP);
            }
			TabItemContainer container = new TabItemContainer(getContext());
			container.setSelected(false);
			container.setGravity(Gravity.CENTER);
			container.addView(tv);
			container.setMinimumWidth(mMinTabItemWidth);
			if (TabBar.MODE_UD.equals(mMode)) {
				// Width 0 with weight 1 splits the row equally, so four tabs in a 1080 px row get
				// 270 px each.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, LayoutParams.MATCH_PARENT, 1.0f);
				mTabContainer.addView(container, lp);
			} else {
				// Otherwise each item takes its content width plus 10 raw pixels of padding on
				// each side.
				container.setPadding(10, 0, 10, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				mTabContainer.addView(container, lp);
			}
		}
		if (null != mTitleContainer) {
			TabItemContainer container = new TabItemContainer(getContext());
			container.setOnClickListener(mTabItemClickListener);
			container.setSelected(false);
			container.setGravity(Gravity.CENTER);
			// The caller's view becomes child 0; selection callbacks, removeTabItemView and the
			// text helpers all read it back through getChildAt(0).
			container.addView(tabItemView);
			container.setMinimumWidth(mMinTabItemWidth);
			if (TabBar.MODE_UD.equals(mMode)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, LayoutParams.MATCH_PARENT, 1.0f);
				mTitleContainer.addView(container, lp);
			} else {
				container.setPadding(10, 0, 10, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				mTitleContainer.addView(container, lp);
			}
		}
		return this;
	}

	public View getTabItemView(int position) {
		View view = null;
		if (null != mTitleContainer) {
			// Returns the TabItemContainer wrapper, not the view that was passed in; getChildAt
			// gives null for an index out of range.
			view = mTitleContainer.getChildAt(position);
		}
		return view;
	}
	/**
	 * @Description: 获取Tabbar的数量
	 * @return
	 *  int
	 */
	public int getTabItemCount(){
		int len = 0;
		if(null!=mTabContainer){
			len = mTabContainer.getChildCount();
		}
		return len;
	}

	/**
	 * 删除指定position的tab
	 * @param position
	 */
	public void removeTabItemView(int position) {
		if (null != mTabContainer) {
			// Reads the caller's view out of its title wrapper so that its map entry can be
			// dropped; position must be a valid index, or this line throws.
			View view = ((ViewGroup) mTitleContainer.getChildAt(position)).getChildAt(0);
			if (null != mCustomViews) {
				mCustomViews.remove(view);
			}
			mTabContainer.removeViewAt(position);
		}
		if (null != mTitleContainer) {
			mTitleContainer.removeViewAt(position);
			// Clamps the index into the new range: removing the selected last tab of three leaves
			// 1, and removing the only tab leaves 0.
			if (mSelectedItemIndex >= mTitleContainer.getChildCount()) {
				mSelectedItemIndex = Math.max(0, mTitleContainer.getChildCount() - 1);
			}
		}
	}

	public int getTabSelected() {
		return mSelectedItemIndex;
	}

	/**
	 * set tab selected
	 * 
	 * @param view
	 *            selected view
	 */
	void setTabSelected(View view) {
		// While no TabBarListener is set, a click changes neither the styling nor the scroll
		// position.
		if (null == mTabBarListener) {
			return;
		}
		int position = mTitleContainer.indexOfChild(view);
		if (position != INVALID_POS) {
			TabItemContainer curSelectedTab = (TabItemContainer) mTitleContainer
					.getChildAt(mSelectedItemIndex);
			if (curSelectedTab == view) {
				mTabBarListener.onTabReselected(mSelectedItemIndex);
			} else {
				// The old index is reported before restyling; the new index is reported after
				// mSelectedItemIndex changes.
				mTabBarListener.onTabUnselected(mSelectedItemIndex);
				unselectTabItem(curSelectedTab);
				TabItemContainer selTab = (TabItemContainer) view;
				selectTabItem(selTab);
				mSelectedItemIndex = position;
				mTabBarListener.onTabSelected(position);
			}
			animateToTab(position);
		}
	}

	void selectTabItem(TabItemContainer selTab) {
		// ViewGroup.setSelected also passes the state down to the caller's view, which drives
		// selector drawables; a registered custom view also gets its listener call.
		selTab.setSelected(true);
		View customView = selTab.getChildAt(0);
		if (isCustomView(customView)) {
			IOnItemViewSelectedListener listener = mCustomViews.get(customView);
			if (null != listener) {
				listener.onItemViewSelectedStateChange(customView,
						IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
			}
		}

	}

	void unselectTabItem(TabItemContainer uselTab) {
		uselTab.setSelected(false);
		View customView = uselTab.getChildAt(0);
		if (isCustomView(customView)) {
			IOnItemViewSelectedListener listener = mCustomViews.get(customView);
			if (null != listener) {
				listener.onItemViewSelectedStateChange(customView,
						IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
			}
		}
	}

	/**
	 * set the tab displayed at the position for the the bar .
	 * 
	 * @param position
	 *            The selected tab.
	 */
	public void setTabSelected(int position) {
		// Positions outside 0 to count - 1 are ignored. This path calls only onTabReselected, when
		// the position is already current, and never onTabSelected or onTabUnselected.
		if (mTabContainer.getChildCount() > position && position > INVALID_POS) {
			if (position == mSelectedItemIndex) {
				if (null != mTabBarListener) {
					mTabBarListener.onTabReselected(position);
				}
			} else {
				View curSelectedTab = mTitleContainer
						.getChildAt(mSelectedItemIndex);
				View newSelectedTab = mTitleContainer.getChildAt(position);
				int w = curSelectedTab.getWidth();
				// Scrolls by the index distance times the current tab's width: going from tab 1 to
				// tab 3 with 270 px tabs scrolls 540 px right, and a negative distance scrolls
				// left.
				int dp = position - mSelectedItemIndex;
				this.smoothScrollBy(dp * w, 0);

				selectTabItem((TabItemContainer) newSelectedTab);
				unselectTabItem((TabItemContainer) curSelectedTab);
				mSelectedItemIndex = position;
			}
		}
	}

	class TabItemOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All title containers share this listener; the clicked container itself is looked up
			// in the title row.
			setTabSelected(v);
		}

	}

	class TabItemContainer extends LinearLayout {

		public TabItemContainer(Context context) {
			super(context);
			initItemContainer();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Re-measure if we went beyond our maximum size.
			int w = getMeasuredWidth();
			// Measures a second time with an EXACTLY spec at the cap: under a 432 px cap, a 600 px
			// item is measured again at 432. A cap of -1 skips this.
			if (mMaxTabItemWidth > 0 && w > mMaxTabItemWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabItemWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		void initItemContainer() {
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int count = mTabContainer.getChildCount();
		// The cap applies only with two or more tabs and a bounded width; with one tab or an
		// UNSPECIFIED width it becomes -1 and items keep their natural width.
		boolean isMeasureExactly = (count > 1 && (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY));
		if (isMeasureExactly) {
			int maxWidth;
			// With three or more tabs each may take 40%, with two each may take half: 432 or 540
			// px of a 1080 px width.
			if (count > 2) {
				maxWidth = (int) (widthSize * 0.4);
			} else {
				maxWidth = widthSize / 2;
			}
			// The cap is the smaller of this share and 320 dp, worked out afresh on each pass.
			mMaxTabItemWidth = Math.min(maxWidth, (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()) + 0.5f));
		} else {
			mMaxTabItemWidth = -1;
		}
		// The cap is set before super.onMeasure so the children measured in this same pass see it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public class FrameLayoutInner extends FrameLayout {

		public FrameLayoutInner(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int oldLayoutWidth = mTitleContainer.getMeasuredWidth();
			int newLayoutWidth = this.getMeasuredWidth();
			// A title row narrower than this frame is measured again at exactly the frame's width,
			// so it spans the frame; a wider row is left as it is and scrolls.
			if (newLayoutWidth > oldLayoutWidth) {
				mTitleContainer.measure(MeasureSpec.makeMeasureSpec(
						newLayoutWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
			if (mTitleContainer.getChildCount() > 0) {
				View mFirstView = mTitleContainer.getChildAt(0);
				int itemWidth = mFirstView.getMeasuredWidth();
				if (null != mBottomSelectedBar) {
					// The bar takes the first title item's width and keeps the height it was
					// already measured at, 2 dp from its layout params.
					int selectedBarWidth = itemWidth;
					int selectedBarHeight = mBottomSelectedBar
							.getMeasuredHeight();
					mBottomSelectedBar.measure(MeasureSpec.makeMeasureSpec(
							selectedBarWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(selectedBarHeight,
									MeasureSpec.EXACTLY));
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (null != mBottomSelectedBar) {
				int count = mTitleContainer.getChildCount();
				int limit = 0;
				if (count > limit) {
					// In MODE_UD the items share one width, so the bar starts at index times that
					// width: index 2 with 270 px items spans 540 to 810.
					if (TabBar.MODE_UD.equals(mMode)) {
						View selectedItem = mTitleContainer
								.getChildAt(count - 1);
						int selectedBarWidth = selectedItem.getMeasuredWidth();
						if (mSelectedItemIndex > INVALID_POS) {
							int dx = mSelectedItemIndex * selectedBarWidth;
							// Only the horizontal position changes; top and bottom stay where the
							// frame's own layout put the bar.
							mBottomSelectedBar.layout(dx,
									mBottomSelectedBar.getTop(), dx
											+ selectedBarWidth,
									mBottomSelectedBar.getBottom());
						}
					} else {
						if (mSelectedItemIndex > INVALID_POS) {
							int dx = 0;
							// Item widths differ here, so the left edge is the sum of the widths
							// of the items before it; super.onLayout has already run, so these
							// widths are current. Widths 200 and 300 put index 2 at 500.
							for (int i = 0; i < mSelectedItemIndex; i++) {
								dx += mTitleContainer.getChildAt(i).getWidth();
							}
							View selectedItem = mTitleContainer
									.getChildAt(mSelectedItemIndex);
							int selectedBarWidth = selectedItem.getWidth();
							dx += (int) 0.5f;

							mBottomSelectedBar.layout(dx,
									mBottomSelectedBar.getTop(), dx
											+ selectedBarWidth,
									mBottomSelectedBar.getBottom());
						}
					}
				}
			}
		}

	}

	public interface IOnItemViewSelectedListener {
		public final static int ITEM_VIEW_STATE_SELECTED = 1;
		public final static int ITEM_VIEW_STATE_UNSELECTED = 2;

		public void onItemViewSelectedStateChange(View v, int state);
	}

	/**
	 * 
	 * 滑动addreesbar
	 */
	public void scrollBottomBar(int position, float positionOffset){
		// A position set here lasts only until the next layout pass, when
		// FrameLayoutInner.onLayout puts the bar back under mSelectedItemIndex.
		if (null != mBottomSelectedBar && mSelectedItemIndex > INVALID_POS) {
			if (TabBar.MODE_UD.equals(mMode)) {
				int count = mTitleContainer.getChildCount();
				int selectedBarWidth = mTitleContainer.getChildAt(count-1).getWidth(); //将总宽度分割，每一栏的长度
				int leftDx = selectedBarWidth * position;
				// Slides in step with the offset: position 1 at offset 0.5 with 270 px items gives
				// 270 + 135 = 405, so the bar spans 405 to 675.
				int dwidth =  (int) (selectedBarWidth * positionOffset+0.5f);
				int dxBydWidth = leftDx + dwidth;
				
				mBottomSelectedBar.layout(dxBydWidth,
						mBottomSelectedBar.getTop(), dxBydWidth + selectedBarWidth,
						mBottomSelectedBar.getBottom());
			} else {
				// 第position个标题栏的宽度
				int Dw = mTitleContainer.getChildAt(position).getWidth();
				
				// 计算出前position 个标题栏的宽度之和
				int w = 0;
				// Outside MODE_UD the bar does not slide with positionOffset; it jumps to the item
				// at position and takes that item's width.
				for(int i=0;i<position;i++){
					w += mTitleContainer.getChildAt(i).getWidth();
				}

				int dx = w + (int) 0.5f;
				mBottomSelectedBar.layout(dx,
						mBottomSelectedBar.getTop(), dx + Dw,
						mBottomSelectedBar.getBottom());
			}
		}
	}
	
	/**
	 * 为TABBAR设置一个监听器
	 * 
	 * @param listener
	 */
	public void setTabBarListener(TabBarListener listener) {
		this.mTabBarListener = listener;
	}

	boolean isCustomView(View v) {
		// A view counts as custom only if it was added through addCustomTabItemView, with or
		// without a listener.
		return (null != mCustomViews && mCustomViews.containsKey(v));
	}

	void animateToTab(int position) {
		int childCount = mTitleContainer.getChildCount();
		int w1 = mTitleContainer.getWidth();
		int w2 = this.getWidth();
		// Scrolls only when the title row is wider than the bar. The target centres the tab: a
		// 1080 px bar and a 300 px tab at left 1500 give dw 390 and a scroll to 1110, and
		// HorizontalScrollView clamps targets past either end.
		if (childCount > position && w1 > w2) {
			final View tabView = mTitleContainer.getChildAt(position);
			final int dw = (this.getWidth() - tabView.getWidth()) / 2;
			smoothScrollTo(tabView.getLeft() - dw, 0);
		}
	}
	
	/**
	 * @Description: 根据颜色计算选中和未选择时候的颜色差值
	 * @param startColor
	 * @param endColor
	 *  void
	 */
	private int mColorRedDeta;
	private int mColorGreenDeta;
	private int mColorBlueDeta;
	private int mColorEnd;
	private int mColorStart;
	/**
	 * Stores end minus start for each channel, which can be negative; the colours and deltas stay
	 * 0 until this is called.
	 */
	public void setStartEndTabTextColor(int startColor,int endColor){
		mColorStart = startColor;
		mColorEnd = endColor;
		mColorRedDeta = Color.red(mColorEnd) - Color.red(mColorStart);
		mColorGreenDeta = Color.green(mColorEnd) - Color.green(mColorStart);
		mColorBlueDeta = Color.blue(mColorEnd) - Color.blue(mColorStart);
		Log.d("temp4", "mColorStart:"+mColorStart +"    mColorEnd:"+mColorEnd+"    mColorRedDeta:"+mColorRedDeta + " mColorGreenDeta:"+mColorGreenDeta+" mColorBlueDeta:"+mColorBlueDeta );
	}
	/**
	 * @Description: 选中和未选中时文字的透明度
	 */
	private int selectedAlpha = 255;
	/**
	 * 153, which is 60% of 255.
	 */
	private int unSelectedAlpha = (int) (255*0.6);
	public void setSelectingTextColor(TextView v,float positionOffset,int alpha){
		// Runs from the end colour at offset 0 to the start colour at offset 1: start red 100 and
		// end red 200 give a delta of 100, so offset 0.25 gives 175.
		int r= Color.red(mColorEnd) -(int)(mColorRedDeta * positionOffset);
		int g= Color.green(mColorEnd) -(int)(mColorGreenDeta * positionOffset);
		int b = Color.blue(mColorEnd) -(int)(mColorBlueDeta * positionOffset);
		int color = Color.argb(alpha, r, g, b);
		v.setTextColor(color);
		Log.d("temp4", "setSelectingTextColor red:"+r +" green:"+g+" blue:"+b+" color:"+color);
	}
	public void setUnselectingTextColor(TextView v,float positionOffset,int alpha){
		// Runs the other way, from start to end; at offset 0.25 red is 125, and both tabs reach
		// 150 at offset 0.5.
		int r= Color.red(mColorStart) + (int)(mColorRedDeta * positionOffset);
		int g= Color.green(mColorStart) + (int)(mColorGreenDeta * positionOffset);
		int b = Color.blue(mColorStart) + (int)(mColorBlueDeta * positionOffset);
		int color = Color.argb(alpha, r, g, b);
		v.setTextColor(color);
		Log.d("temp4", "setUnselectingTextColor:"+"red:"+r +" green:"+g+" blue:"+b+" color:"+color);
	}
	
	public void setSelectingView(int position,float positionOffset){
		// The title at position must be a TextView placed directly in its container, or the cast
		// throws. Offset 0.5 gives scale 0.95 and alpha 255 - 51 = 204.
		TextView v = (TextView)((TabItemContainer)mTitleContainer.getChildAt(position) ).getChildAt(0);
		//设置透明度
		float scale = selectedScale -(selectedScale-unseletedScale)* positionOffset ;
		int position2Alpha = (int) (selectedAlpha - (selectedAlpha-unSelectedAlpha)*positionOffset);
		setSelectingTextColor(v,positionOffset,position2Alpha);
		//设置缩放
		setScale(v,(float)scale);
	}
	public void setUnselectingView(int position,float positionOffset){
		TextView v = (TextView)((TabItemContainer)mTitleContainer.getChildAt(position) ).getChildAt(0);
		//设置透明度
		float scale = unseletedScale +(selectedScale-unseletedScale)* positionOffset;
		// At offset 0.5 this gives scale 0.95 and alpha 153 + 51 = 204, matching the selecting tab
		// at the midpoint.
		int position2Alpha = (int) (unSelectedAlpha + (selectedAlpha-unSelectedAlpha)*positionOffset);
		setUnselectingTextColor(v,positionOffset,position2Alpha);
		//设置缩放
		setScale(v,(float)scale);
	}
	/**
	 * @Description: 设置最终选择的view的状态，包括透明度，和字体大小
	 * @param position 要设置选中态的View
	 *  void
	 */
	public void setSelectedView(int position){
		TextView v = (TextView)((TabItemContainer)mTitleContainer.getChildAt(position) ).getChildAt(0);
		//设置透明度
		setColorAlpha(v, mColorEnd, selectedAlpha);
		//设置缩放
		setScale(v, selectedScale);
		// This call replaces the colour that setColorAlpha just set, so the text keeps mColorEnd
		// with its own alpha.
		v.setTextColor(mColorEnd);
	}
	/**
	 * @Description:  设置最终非选择的view的状态，包括透明度，和字体大小
	 * @param position 要设置非选中态的View
	 *  void
	 */
	public void setUnSelectedView(int position){
		// The start colour at alpha 153 and scale 0.9, which matches setUnselectingView at offset
		// 0.
		TextView v = (TextView)((TabItemContainer)mTitleContainer.getChildAt(position) ).getChildAt(0);
		//设置缩放
		setScale(v, unseletedScale);
		//设置透明度
		setColorAlpha(v, mColorStart, unSelectedAlpha);
	}
	
	@SuppressLint("NewApi")
	void initializeTabBar() {
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 设置子View的最大长度。
		float maxTabItemWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 320, dm);
		mMaxTabItemWidth = (int) (maxTabItemWidth + 0.5f);

		setHorizontalScrollBarEnabled(false);
		setFillViewport(true); // Make sure the tabs fill the container

		float defaultHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, dm);
		int height = (int) (defaultHeight + 0.5f);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		setLayoutParams(p);

		mRootContainer = new FrameLayoutInner(getContext());
		// Same setup as initializeTabBar(AttributeSet) but with
		// mmvideo_tab_bar_content_below_title, which must provide the same two row ids.
		mContentContainer = (FrameLayout) LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.mmvideo_tab_bar_content_below_title,
						null);
		mTabContainer = (LinearLayout)mContentContainer.findViewById(R.id.tab_container);

		mTitleContainer = (LinearLayout) mContentContainer
				.findViewById(R.id.tab_title_container);
		mRootContainer.addView(mContentContainer);
		addView(mRootContainer);
		// Initiate click listener
		mTabItemClickListener = new TabItemOnClickListener();
		
	}

}
