/*
 * Shrinks a title bar and its title text as the list in the host activity's fragment scrolls, by
 * mapping the list's vertical scroll offset onto a fraction from 0 to 1. The constructor turns
 * fixed dp and sp sizes into pixels. onAnimStart must be called with the title layout before
 * anything else. It caches the RecyclerView, the layout and the title view, and it adds the scroll
 * listener only when getHeadAnimType returns 1. Each scroll event estimates the offset and passes
 * it to drag, which sets the height and the text size together. setBatchOper and setSearchMode
 * pause the effect, and leaving search mode applies the current offset again.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.Context;
import android.os.SystemProperties;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

public class TopBarAnim {

  private final String TAG = "TopBarAnim";

  private BaseBrowserActivity mActivity;
  private RecyclerView mRecyclerView;
  private View mTitleLayout;
  private TextView mTitleTextView;
  private final int mMaxHeight;
  private final float mAnimHeigh;
  private float mDragHeight;
  private final float mFlingHeigh;
  private float mOffsetFraction;

  private final float mMaxSpSize;
  private final float mMinSpSize;
  private boolean mBatchOper;
  private boolean mSearchMode;
  private float mLastPercent;
  /**
   * Static, so it is shared by every instance. -1 means the system properties have not been read
   * yet; getHeadAnimType fills it in once per process.
   */
  private static int mHeadAnimType = -1;

  /**
   * Lists whose adapter holds fewer items than this are never animated, both in the scroll
   * listener and in setSearchMode.
   */
  private final int MAX_SCREEN_COUNT = 10;

  public TopBarAnim(Context context) {
    mActivity = (BaseBrowserActivity)context;

    int minHeight = (int)dip2px(context, 48);
    mMaxHeight =  (int)dip2px(context, 64);
    // Example at density 2: minHeight is (int)96.5 = 96 and mMaxHeight is (int)128.5 = 128, so
    // mAnimHeigh is 32. mFlingHeigh is 256.5, so mOffsetFraction is about 0.125. The bar is fully
    // collapsed after about 256 px of scrolling.
    mAnimHeigh = mMaxHeight - minHeight;
    mDragHeight = 0.0f;
    mFlingHeigh = dip2px(context, 128);
    mOffsetFraction = mAnimHeigh / mFlingHeigh;
    mMaxSpSize = sp2px(context, 22);
    mMinSpSize = sp2px(context, 16);
  }

  public void onAnimStart(View titleLayout) {
    mRecyclerView = mActivity.getFragment().getRecyclerView();
    mTitleLayout = titleLayout;
    mTitleTextView = (TextView) mTitleLayout.findViewById(R.id.action_bar_title);
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Batch operations, short lists and search mode all leave the bar at its current size.
        if (mBatchOper || (mRecyclerView.getAdapter().getItemCount() < MAX_SCREEN_COUNT)) {
          return;
        } else {
          if (mSearchMode) {
            return;
          }
          int dist = getScollYDistance();
          drag(dist);
        }
      }
    };

    if (getHeadAnimType() == 1) {
      if (mRecyclerView != null) {
        mRecyclerView.addOnScrollListener(onScrollListener);
      }
    }
  }

  /**
   * Estimates the scroll offset by assuming every item is as tall as the first visible one.
   * Example: position 3, height 100 and top -40 give 3*100 + 40 = 340. The result is 0 when there
   * is no layout manager or no view for that position.
   */
  private int getScollYDistance() {
    int pos = 0, itemTop = 0, distance = 0;
    View firstVisibleChildView;
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    if (layoutManager != null) {
      pos = layoutManager.findFirstVisibleItemPosition();
      firstVisibleChildView = layoutManager.findViewByPosition(pos);
      if (firstVisibleChildView != null) {
        itemTop = firstVisibleChildView.getTop();
        int itemHeight = firstVisibleChildView.getHeight();
        distance = pos * itemHeight - itemTop;
      }
    }
    return distance;
  }

  private void drag(float scrollHeigh) {
    // Skips redundant work when the bar is already fully collapsed and the list is scrolled past
    // the fling range, or when the bar is already fully expanded and the list is at the top.
    if (mLastPercent == 1.0f && scrollHeigh > mFlingHeigh) {
      return;
    }
    if (mLastPercent == 0.0f && scrollHeigh == 0) {
      return;
    }
    // The clamp keeps the fraction at or below 1. The fraction works out to scrollHeigh /
    // mFlingHeigh; for example, 128 / 256.5 is about 0.5.
    if (scrollHeigh > mFlingHeigh) {
      scrollHeigh = mFlingHeigh;
    }
    mDragHeight = scrollHeigh * mOffsetFraction;
    float percent = (float)mDragHeight / mAnimHeigh;
    mLastPercent = percent;
    setTopHeight(percent);
    setTitleSize(percent);
  }

  private void setTopHeight(float percent) {
    // Math.ceil rounds the shrink up. With mAnimHeigh 32 and percent 0.5, the height is 128 - 16 =
    // 112.
    int newHeight = (int)(mMaxHeight - Math.ceil(mAnimHeigh * percent));
    // The title layout's parent must be a LinearLayout, or this cast throws.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTitleLayout.getLayoutParams();
    params.height = newHeight;
    mTitleLayout.setLayoutParams(params);
  }

  private void setTitleSize(float percent) {
    // Interpolates linearly from the largest to the smallest size. The values are already in
    // pixels, so the unit is COMPLEX_UNIT_PX.
    float spSize = mMaxSpSize - (mMaxSpSize - mMinSpSize) * percent;
    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spSize);
  }

  public void setBatchOper(boolean mode) {
    mBatchOper = mode;
  }

  public void setSearchMode(boolean mode) {
    mSearchMode = mode;
    // On leaving search mode, the bar is re-synced to the current scroll position under the same
    // conditions the scroll listener checks.
    if (!mSearchMode && getHeadAnimType() == 1 && mRecyclerView != null && !mBatchOper
        && mRecyclerView.getAdapter() != null
        && mRecyclerView.getAdapter().getItemCount() >= MAX_SCREEN_COUNT) {
      drag(getScollYDistance());
    }
  }

  /**
   * The 0.5 added here makes later int truncation round to the nearest pixel.
   */
  private float sp2px(final Context context, final float spValue) {
    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
    return spValue * scale + 0.5f;
  }

  private float dip2px(Context context, float dipValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return dipValue * scale + 0.5f;
  }

  public static int getHeadAnimType() {
    if (mHeadAnimType == -1) {
      // The debug property forces type 1; otherwise a read-only property decides, and it defaults
      // to 0.
      boolean defTypeOn = SystemProperties.getBoolean("debug.head.animation", false);
      if (defTypeOn) {
        mHeadAnimType = 1;
      } else {
        mHeadAnimType = SystemProperties.getInt("ro.qiku.animation.function", 0);
      }
    }

    return mHeadAnimType;
  }

}
