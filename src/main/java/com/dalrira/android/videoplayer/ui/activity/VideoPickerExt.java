/*
 * Shows the device's videos from the shared MediaLibrary in a one-column list and lets the user
 * pick one by tapping a row, then returns its URI to the caller as the activity result. onCreate
 * builds the views and registers an observer on external MediaStore files and an update handler
 * with the library. It starts a scan only when the library is idle and empty. updateList copies
 * the library's items into the adapter's SortedList, which also sets a default pick. Row taps go
 * from the view holder to onItemClick, which stores the pick. mPickedVideoUri is shared by row
 * binding, addAll, updateList and the confirm button; onPause and onDestroy stop the scan and
 * release the listeners.
 */
package com.dalrira.android.videoplayer.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.SortedList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.VideoListHandler;
import com.dalrira.android.videoplayer.browser.interfaces.IEventsHandler;
import com.dalrira.android.videoplayer.browser.interfaces.IVideoBrowser;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.view.AutoFitRecyclerView;
import com.dalrira.android.videoplayer.browser.view.MySwipeRefreshLayout;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.view.RoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is built with this activity as its IEventsHandler, so a tap on any row ends up in
 * onItemClick below.
 */
public class VideoPickerExt extends AppCompatActivity implements IVideoBrowser, IEventsHandler,SwipeRefreshLayout.OnRefreshListener,View.OnClickListener
{
    private static final String TAG = "VideoPickerExt";
    private LayoutInflater mInflater;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    protected volatile boolean mReadyToDisplay = true;
    private VideoPickerAdapter mAdapter;
    private AutoFitRecyclerView mRecyclerView;
    private Handler mHandler;
    /**
     * Snapshot of the library's items, replaced on every updateList call.
     */
    private List<MediaWrapper> mVideoItems;
    private MediaLibrary mMediaLibrary;
    /**
     * Set only in onPause for a real pause, not a configuration change; it is true when a scan was
     * still running then, so onResume restarts it.
     */
    private boolean mScanNeeded=false;
    private View mEmptyView;
    /**
     * The single current selection; null means there is nothing to confirm. Row binding compares
     * it with each item's location string, and addAll compares it with each item's URI.
     */
    private Uri mPickedVideoUri;
    /**
     * Visible only while the list holds at least one item.
     */
    private View mBottomConfirmView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Pad builds follow the sensor's rotation; all other builds are locked to portrait.
        if(!AndroidDevices.sIsPadProject) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.video_picker_ext);

        AndroidUtil.setStatusBarTransparent(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(null);

        mInflater = LayoutInflater.from(this);

        mRecyclerView = (AutoFitRecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setAdapter(mAdapter = new VideoPickerAdapter(this));

        mSwipeRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange700);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner runs from the start; updateList turns it off through stopRefresh once the
        // library returns a non-null list.
        mSwipeRefreshLayout.setRefreshing(true);//show the progressBar
        mRecyclerView.addOnScrollListener(mScrollListener);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setNumColumns(1);

        mEmptyView=findViewById(R.id.empty_view);

        mBottomConfirmView=findViewById(R.id.ll_bottom_confirm_view);
        findViewById(R.id.first_bottom_button).setOnClickListener(this);
        findViewById(R.id.second_bottom_button).setOnClickListener(this);

        // The observer, the update handler and the first scan are all set up here, and onDestroy
        // releases the first two.
        registerSysDatabaseListener();
        mHandler=new VideoListHandler(this);
        mMediaLibrary=MediaLibrary.getInstance();
        mMediaLibrary.addUpdateHandler(mHandler);
        // Scans only when nothing is loaded and no scan is running; if the library already holds
        // items, onResume's updateList shows them instead.
        if (!mMediaLibrary.isWorking() && mMediaLibrary.getMediaItems(null).isEmpty())
            mMediaLibrary.scanMediaItems();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts a scan that onPause interrupted.
        if (mScanNeeded) {
            mMediaLibrary.scanMediaItems();
        }

        // Loads only when nothing is shown and no scan is running. Example: onCreate finds a
        // populated library, so no scan starts; the adapter is empty and isWorking is false, so
        // updateList fills it here.
        boolean refresh = mAdapter.isEmpty() && !mMediaLibrary.isWorking();
        Log.d(TAG,"refresh:"+refresh);
        if (refresh)
            updateList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero means a real pause rather than a rotation, so a scan survives rotation but is
        // stopped when the user leaves.
        if (getChangingConfigurations() == 0) {
            mScanNeeded = mMediaLibrary.isWorking();
            mMediaLibrary.stop();
        }
    }
    @Override
    public void onDestroy() {
        // The observer is registered on the application context's resolver, so it would outlive
        // this activity unless removed here.
        unRegisterSysDatabaseListener();
        mMediaLibrary.removeUpdateHandler(mHandler);
        if (mMediaLibrary.isWorking())
            mMediaLibrary.stop();
        super.onDestroy();
    }

    @Override
    public FragmentActivity getMainActivity()
    {
        return null;
    }

    @Override
    public boolean onItemLongClick(View v, int position, MediaWrapper item) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onRefresh() {

        // Starts a scan only when none is running, so repeated pulls do not start overlapping
        // scans.
        if (!MediaLibrary.getInstance().isWorking()) {
            MediaLibrary.getInstance().scanMediaItems(true);
        }

    }

    @Override
    public void updateList() {

        // Shows the spinner for the reload; stopRefresh at the end hides it.
        if(!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }

        mVideoItems = mMediaLibrary.getMediaItems(null);

        // A null list returns early, leaving the current rows and the spinner as they are.
        if (mVideoItems == null)
            return;

        // Non-empty path: addAll fills the list, keeps or sets the default pick and notifies the
        // adapter.
        if(mVideoItems.size()>0) {

            mEmptyView.setVisibility(View.GONE);
            mAdapter.clear();
            mAdapter.addAll(mVideoItems);
            mBottomConfirmView.setVisibility(View.VISIBLE);
        }else{

            // Empty path: the pick is cleared so that confirming shows the toast, and the adapter
            // is notified explicitly because clear does not notify.
            mEmptyView.setVisibility(View.VISIBLE);
            mAdapter.clear();
            mPickedVideoUri=null;
            mAdapter.notifyDataSetChanged();
            mBottomConfirmView.setVisibility(View.INVISIBLE);
        }
        stopRefresh();
    }

    @Override
    public void setItemToUpdate(MediaWrapper item) {

    }

    @Override
    public void hideEmptyView() {

        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void updateItem(MediaWrapper item) {

    }

    public void stopRefresh(){
        mSwipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Finishes without setResult, so the caller receives the default canceled result.
            case R.id.first_bottom_button:
                this.finish();
                break;
            case R.id.second_bottom_button:

                // The pick is empty until a non-empty list has been loaded, and again once the list empties.
                if(mPickedVideoUri!=null){
                    Log.i("dev","mPickedVideoUri="+mPickedVideoUri);
                    // The result carries only the picked URI and a read grant, so the caller can
                    // open that content URI.
                    Intent intent=new Intent();
                    intent.setData(mPickedVideoUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setResult(RESULT_OK,intent);
                    this.finish();
                }else{
                    Toast.makeText(VideoPickerExt.this, R.string.mmvideo_select_video_file,Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    // Only allows pull-to-refresh while the list is scrolled to the top.
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // The first child's top is negative once the list is scrolled. Example: a top of -30
            // disables the refresh; a top of 0, or an empty list, enables it.
            int topRowVerticalPosition =
                    (recyclerView == null || recyclerView.getChildCount() == 0) ?
                            0 : recyclerView.getChildAt(0).getTop();
            mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView,newState);
        }
    };

    // Adapter

    class VideoPickerAdapter extends RecyclerView.Adapter<VideoPickerAdapter.MyViewHolder> {

        /**
         * Kept ordered by mVideoComparator. Its insert, remove and move callbacks do nothing, so
         * the adapter methods notify RecyclerView themselves.
         */
        private volatile SortedList<MediaWrapper> mVideos;
        private IEventsHandler mEventsHandler;

        VideoPickerAdapter(IEventsHandler eventsHandler) {
            // The comparator must exist first because SortedList takes it as its callback at
            // construction.
            mVideoComparator=new VideoComparator();
            mVideos=new SortedList<>(MediaWrapper.class, mVideoComparator);
            mEventsHandler = eventsHandler;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            final View v = mInflater.inflate(R.layout.mmvideo_video_picker_item, parent, false);
            final MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // getItem returns null for positions outside the list, and such rows are left unbound.
            final MediaWrapper mediaWrapper = getItem(position);

            if (mediaWrapper == null)
                return;

            holder.title.setText(mediaWrapper.getTitle());
            // The length is narrowed to int before it is formatted by stringForTime.
            holder.duration.setText(AndroidUtil.stringForTime((int) mediaWrapper.getLength()));
            Glide.with(holder.thumbnail.getContext())
                    .load(mediaWrapper.getUri())
                    .into(holder.thumbnail);
            // Compares the item's location string with the picked URI's string form. The pick
            // itself comes from getUri, so a row is checked only when both forms match.
            if(mPickedVideoUri!=null&&mediaWrapper.getLocation().equals(mPickedVideoUri.toString())){
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }
        }


        @Override
        public int getItemCount() {
            return mVideos.size();
        }

        @Nullable
        public MediaWrapper getItem(int position) {
            // Out-of-range positions, including the -1 that getLayoutPosition gives for a detached
            // row, yield null.
            return position >= 0 && position < mVideos.size() ? mVideos.get(position) : null;
        }

        public void clear() {
            // Does not notify the adapter by itself; updateList notifies after it, directly or
            // through addAll.
            mVideos.clear();
        }

        public void addAll(Collection<MediaWrapper>items) {
            Log.d(TAG,"addAll:"+items.size());
            mVideos.addAll(items);
            // Keeps the current pick if it is still listed; otherwise makes the first item in sort
            // order the default pick, so confirming works without a tap. Items must not be empty,
            // or get(0) throws; updateList only calls this with a non-empty list.
            boolean pickStillListed=false;
            // Scans the incoming items, not the whole sorted list, for the current pick.
            for (MediaWrapper mw : items)
                if (mPickedVideoUri!=null && mPickedVideoUri.equals(mw.getUri())) pickStillListed=true;
            if (!pickStillListed)
                mPickedVideoUri=mVideos.get(0).getUri();
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return mVideos.size() == 0;
        }

        public boolean contains(MediaWrapper mw) {
            // SortedList.indexOf finds the item by compare, then confirms it with areItemsTheSame.
            return mVideos.indexOf(mw) != -1;
        }

        /**
         * Copies the items in sorted order into a new list, so later changes to mVideos do not
         * affect it.
         */
        public ArrayList<MediaWrapper> getAll() {
            int count = mVideos.size();
            ArrayList<MediaWrapper> all = new ArrayList<>(count);
            for (int i = 0; i < count; ++i)
                all.add(mVideos.get(i));
            return all;
        }

        VideoComparator mVideoComparator ;

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            RoundedImageView thumbnail;
            TextView title;
            TextView duration;
            RadioButton radioButton;
            public MyViewHolder(View itemView)
            {
                super(itemView);
                thumbnail = (RoundedImageView) itemView.findViewById(R.id.sPickItemIcon);
                title = (TextView) itemView.findViewById(R.id.sPickItemTitle);
                duration = (TextView) itemView.findViewById(R.id.sPickItemDuration);
                radioButton=(RadioButton)itemView.findViewById(R.id.radio);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                // The position can be -1; getItem then gives null, and onItemClick ignores it.
                int position = getLayoutPosition();
                mEventsHandler.onItemClick(v, position, getItem(position));
            }
        }

        public static final int SORT_BY_TITLE = 0;
        public static final int SORT_BY_LENGTH = 1;
        public static final int SORT_BY_DATE = 2;


        /**
         * SortedList does not reorder items it already holds when the comparator's state changes,
         * so every item is removed and added back under the new order.
         */
        private void resetSorting() {
            ArrayList<MediaWrapper> tmp = getAll();
            mVideos.clear();
            mVideos.addAll(tmp);
            notifyItemRangeChanged(0,mVideos.size());
        }



        public class VideoComparator extends SortedList.Callback<MediaWrapper>
        {

            /**
             * Starts as title, ascending.
             */
            private int mSortBy = SORT_BY_TITLE;
            private int mSortDirection = 1;
            private static final String KEY_SORT_BY = "sort_by";
            private static final String KEY_SORT_DIRECTION = "sort_direction";

            /**
             * Returns the active direction only for the key currently in use; any other key gives
             * -1.
             */
            public int sortDirection(int sortby) {
                if (sortby == mSortBy) {
                    return mSortDirection;
                }
                return -1;
            }

            /**
             * Picking the active key again flips the direction. Example: title ascending (1), then
             * sortBy(SORT_BY_TITLE) gives -1; a following sortBy(SORT_BY_LENGTH) sorts by length
             * and keeps -1.
             */
            public void sortBy(int sortby) {
                switch (sortby) {
                    case SORT_BY_TITLE:
                        if (mSortBy == SORT_BY_TITLE)
                            mSortDirection *= -1;
                        else {
                            mSortBy = SORT_BY_TITLE;
                            mSortDirection = 1;
                        }
                        break;
                    case SORT_BY_LENGTH:
                        if (mSortBy == SORT_BY_LENGTH)
                            mSortDirection *= -1;
                        else {
                            mSortBy = SORT_BY_LENGTH;
                            mSortDirection *= 1;
                        }
                        break;
                    case SORT_BY_DATE:
                        if (mSortBy == SORT_BY_DATE)
                            mSortDirection *= -1;
                        else {
                            mSortBy = SORT_BY_DATE;
                            mSortDirection *= 1;
                        }
                        break;
                    default:
                        mSortBy = SORT_BY_TITLE;
                        mSortDirection = 1;
                        break;
                }
                resetSorting();
            }


            @Override
            public int compare(MediaWrapper o1, MediaWrapper o2)
            {
                // Null items sort before all others, and two nulls are equal.
                if (o1 == null)
                    return o2 != null ? -1 : 0;
                if (o2 == null)
                    return 1;
                int result = 0;
                switch (mSortBy) {
                    case SORT_BY_TITLE:
                        // Both titles are upper-cased with the English locale, so "apple" and
                        // "Apple" compare as equal.
                        result = o1.getTitle().toUpperCase(Locale.ENGLISH).compareTo(o2.getTitle().toUpperCase(Locale.ENGLISH));
                        break;
                    case SORT_BY_LENGTH:
                        result = Long.valueOf(o1.getLength()).compareTo(Long.valueOf(o2.getLength()));
                        break;
                    case SORT_BY_DATE:
                        result = Long.valueOf(o1.getLastModified()).compareTo(Long.valueOf(o2.getLastModified()));
                        break;
                }
                // A direction of -1 reverses the order; equal items still give 0.
                return result * mSortDirection;
            }

            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public boolean areContentsTheSame(MediaWrapper oldItem, MediaWrapper newItem) {
                // Contents count as the same whenever the items are equal, so an equal item never
                // triggers a content change.
                return areItemsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(MediaWrapper item1, MediaWrapper item2) {
                if (item1 == item2)
                    return true;
                // True when exactly one of the two is null.
                if (item1 == null ^ item2 == null)
                    return false;
                return item1.equals(item2);
            }

            @Override
            public void onInserted(int position, int count) {
            }

            @Override
            public void onRemoved(int position, int count) {
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }

        };
    }

    @Override
    public void onItemClick(View v, int position, MediaWrapper item)
    {
        // Null items from stale positions are ignored. A full redraw moves the radio check from
        // the old row to the new one.
        if(item!=null){
            mPickedVideoUri=item.getUri();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built with no Handler, so onChange runs on the thread that delivers the notification, not on
     * the main thread.
     */
    private ContentObserver sysDatabaseListener =new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d("infos","onChange mMediaLibrary: "+mMediaLibrary+",Working: "+(mMediaLibrary != null && mMediaLibrary.isWorking()));

            // Rescans only when idle, so a burst of file changes during a scan does not start
            // another scan.
            if (mMediaLibrary != null && !mMediaLibrary.isWorking()) {
                mMediaLibrary.scanMediaItems();
            }
        }
    };

    private void registerSysDatabaseListener() {


        // notifyForDescendants is true, so a change to any row under the external files URI
        // triggers onChange.
        Uri uri = MediaStore.Files.getContentUri("external");
        QKApplication.getAppContext().getContentResolver()
                .registerContentObserver(uri, true, sysDatabaseListener);
    }

    private void unRegisterSysDatabaseListener() {
        // Must use the same application-context resolver that the observer was registered on.
        QKApplication.getAppContext().getContentResolver().unregisterContentObserver(sysDatabaseListener);

    }
}
