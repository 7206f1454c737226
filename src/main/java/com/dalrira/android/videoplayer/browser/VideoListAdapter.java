/*
 * Backs a RecyclerView of videos kept in a SortedList, ordered by VideoComparator, whose sort key
 * and direction are stored in the default SharedPreferences. Callers add, update, relabel or
 * remove MediaWrapper items, and each method sends its own RecyclerView notification. A change
 * that can move an item, such as a new title, date or sort key, rebuilds the whole list so items
 * re-enter at their new sorted index. In grid mode, when AdUtil reports that ad lists should show,
 * adapter positions also hold ad slots. Item count, view type, binding and clicks then map between
 * adapter positions and list indices through AdUtil.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.helpers.UiTools;
import com.dalrira.android.videoplayer.browser.interfaces.IEventsHandler;
import com.dalrira.android.videoplayer.browser.media.BaseSelectionWrapper;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.media.Util;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.widget.QkCheckBox;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * isGrid, mIsInMultiWindowMode and getSelectionMode are not declared here and come from
 * BaseSelectionAdapter; isGrid chooses the card layout and also decides whether ad slots are mixed
 * into the positions.
 */
public class VideoListAdapter extends BaseSelectionAdapter<VideoListAdapter.BaseViewHolder> {
    public final static String TAG = "VideoListAdapter";
    /**
     * The sort constants are passed to sortBy and saved to preferences as they are; any other
     * value falls back to sorting by title.
     */
    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_LENGTH = 2;
    /**
     * Formats the last-modified label as a four-digit year, two-digit month and two-digit day
     * joined by slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private VideoComparator mVideoComparator = new VideoComparator();
    private IEventsHandler mEventsHandler;
    private Handler mMainhandler;
    /**
     * Ordinals of these constants are the int view types given to RecyclerView, and they are
     * turned back into constants with values()[n], so reordering the constants changes which
     * layout each slot gets.
     */
    enum ViewType {
        VIEW_TYPE_VIDEO,
        VIEW_TYPE_AD
    }
    /**
     * Order is decided by mVideoComparator when each item is inserted, so the index that add
     * returns is already the sorted position; changing the sort key affects existing items only
     * after they are added again.
     */
    private volatile SortedList<MediaWrapper> mVideos = new SortedList<MediaWrapper>(MediaWrapper.class, mVideoComparator);

    public VideoListAdapter(IEventsHandler eventsHandler) {
        mEventsHandler = eventsHandler;
        mMainhandler = new Handler(Looper.getMainLooper());
    }

    public void setGrid(boolean isGrid) {
        this.isGrid = isGrid;
    }

    @Override
    public void updateMediaWrapperContent(String oldFileLocation, final Uri uri,
                                          final String title, final Long lastModified) {
        // Items are matched by location, and only the first match is updated.
        boolean isChange = false;
        for (int i = 0; i < mVideos.size(); i++) {
            final MediaWrapper item = mVideos.get(i);
            if (item.getLocation().equals(oldFileLocation)) {
                item.setUri(uri);
                item.setTitle(title);
                item.setLastModified(lastModified);
                isChange = true;

                Log.i(TAG, "updateMediaWrapperContent: oldFileLocation=" + mVideos.get(i).getLocation()
                        + ", uri=" + mVideos.get(i).getUri()
                        + ", title=" + mVideos.get(i).getTitle());
                break;
            }
        }

        // A new title or date can change the item's sort position, so the list is rebuilt before
        // the full refresh.
        if (isChange) {
            sort();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isGrid) {
            View convertView;
            Log.d("info", "GridViewHolder" + " viewType=" + viewType);
            // With ads showing, viewType is a ViewType ordinal; otherwise getItemViewType defers
            // to super and every grid holder is a video card.
            if (AdUtil.getInstance().isAdListShouldShow()) {
                switch (ViewType.values()[viewType]) {
                    case VIEW_TYPE_VIDEO:
                        convertView = inflater.inflate(R.layout.video_grid_card, parent, false);
                        return new GridViewHolder(convertView);
                    case VIEW_TYPE_AD:
                        convertView = inflater.inflate(R.layout.ad_grid_card, parent, false);
                        return new AdViewHolder(convertView);
                    default:
                        return null;
                }
            }
            convertView = inflater.inflate(R.layout.video_grid_card, parent, false);
            return new GridViewHolder(convertView);
        } else {
            View convertView;
            Log.d("info", "ListViewHolder");
            convertView = inflater.inflate(R.layout.video_list_card, parent, false);
            return new ListViewHolder(convertView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isGrid) {
            ViewType viewType = ViewType.values()[holder.getItemViewType()];
            switch (viewType) {
                case VIEW_TYPE_AD:
                    AdUtil.getInstance().showNativeAdList(holder.adLayout);
                    break;
                case VIEW_TYPE_VIDEO:
                default:
                    // Turns the adapter position, which counts ad slots, into the index in mVideos
                    // before it reaches super, getItem and fillView.
                    if (AdUtil.getInstance().isAdListShouldShow()) {
                        position = AdUtil.getInstance().getRealPositionForAdInList(position);
                    }
                    super.onBindViewHolder(holder, position);
                    final MediaWrapper media = (MediaWrapper) getItem(position);
                    // getItem returns null for an index outside the list, so binding stops instead
                    // of throwing.
                    if (media == null)
                        return;
                    fillView(holder, media, position);
                    break;
            }
        } else {
            // List mode has no ad slots, so the adapter position is used directly as the list
            // index.
            super.onBindViewHolder(holder, position);
            final MediaWrapper media = (MediaWrapper) getItem(position);
            if (media == null)
                return;
            fillView(holder, media, position);
        }
    }

    @Override
    public ArrayList<MediaWrapper> getSelection() {
        ArrayList<MediaWrapper> mediaWrappers = new ArrayList<>();
        for (int i = 0; i < mVideos.size(); i++) {
            // State flag 1 marks an item for the selection; fillView uses the same flag to show a
            // checked box.
            if (mVideos.get(i).hasStateFlags(1)) {
                mediaWrappers.add(mVideos.get(i));
            }
        }
        return mediaWrappers;
    }

    @MainThread
    public void setTimes(ArrayMap<String, Long> timesList) {
        boolean changed = false;
        for (int i = 0; i < mVideos.size(); ++i) {
            final MediaWrapper item = mVideos.get(i);
            final Long time = timesList.get(item.getLocation());
            if (time != null) {
                item.setTime(time);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void sort() {
        // An empty list skips the rebuild. An ArrayIndexOutOfBoundsException from resetSorting is
        // swallowed, so sort never throws it.
        if (!isEmpty()) {
            try {
                resetSorting();
            } catch (ArrayIndexOutOfBoundsException exception) {}
        }
    }

    public boolean isEmpty() {
        return mVideos.size() == 0;
    }

    @Override
    public @Nullable
    BaseSelectionWrapper getItem(int position) {
        if (position < 0 || position >= mVideos.size())
            return null;
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void add(MediaWrapper media) {
        // SortedList.add returns the sorted index where the item now sits, and that index is the
        // position reported to the view.
        final int index = mVideos.add(media);
        notifyItemInserted(index);
    }

    @MainThread
    public void remove(int position) {
        // -1 is ignored, since it is the not-found result of SortedList.indexOf.
        if (position == -1)
            return;
        mVideos.removeItemAt(position);
        notifyItemRemoved(position);
    }

    @Override
    public void remove(String fileLocation) {

        if (fileLocation == null || !fileLocation.startsWith("file://")) {
            return;
        }

        for (int i = 0; i < mVideos.size(); i++) {
            final MediaWrapper item = mVideos.get(i);

            final String uri = item.getLocation();
            if (uri.equals(fileLocation)) {
                // Only the first match is removed, and the loop stops, so index i is still the
                // right position for notifyItemRemoved.
                mVideos.removeItemAt(i);
                notifyItemRemoved(i);
                Log.i(TAG, "remove: location=" + fileLocation);
                break;
            }
        }
    }

    public void addAll(Collection<MediaWrapper> mediaList) {
        Log.d(TAG, "addAll:" + mediaList.size());
        // SortedList.addAll places each item at its sorted position, and one full refresh takes
        // the place of per-item notifications.
        mVideos.addAll(mediaList);
        notifyDataSetChanged();
    }

    public boolean contains(MediaWrapper item) {
        // SortedList.indexOf finds the item using the comparator and areItemsTheSame, and returns
        // -1 when the item is absent.
        return mVideos.indexOf(item) != -1;
    }

    public ArrayList<MediaWrapper> getAll() {
        final int size = mVideos.size();
        // Copies the items in their current sorted order into a separate list; resetSorting
        // depends on this copy because it clears mVideos right after.
        final ArrayList<MediaWrapper> all = new ArrayList<MediaWrapper>(size);
        for (int i = 0; i < size; ++i)
            all.add(mVideos.get(i));
        return all;
    }

    @MainThread
    public void update(MediaWrapper media) {
        final int index = mVideos.indexOf(media);
        // An item already present only rebinds. A new item is reported as an insertion at its
        // sorted index.
        if (index != -1) {
            notifyItemChanged(index);
        } else {
            int position = mVideos.add(media);
            notifyItemInserted(position);
        }
    }

    public void clear() {
        // No notification is sent here, so the view keeps showing old rows until the caller
        // refreshes it.
        mVideos.clear();
    }

    private void fillView(BaseViewHolder holder, MediaWrapper media, int position) {
        holder.title.setText(media.getTitle());
        final String currentTime = AndroidUtil.stringForTime((int) media.getTime());
        final String totalTime = AndroidUtil.stringForTime((int) media.getLength());
        // The label reads current time, a slash, then total length, each formatted by
        // AndroidUtil.stringForTime from int milliseconds.
        holder.time.setText(currentTime + "/" + totalTime);
        // lastModified is read as epoch milliseconds by Date.
        Date date = new Date(media.getLastModified());
        holder.lastModified.setText(dateFormat.format(date));

        RequestOptions requestOptions = new RequestOptions();
        // Glide's video decoder takes frame 0 with OPTION_CLOSEST, so the thumbnail is the frame
        // nearest the start of the video.
        requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.frame(0);
        if (isGrid) {
            Glide.with(holder.img.getContext())
                    .setDefaultRequestOptions(requestOptions.centerCrop())
                    .load(media.getUri())
                    .into(holder.img);
        } else {
            Glide.with(holder.img.getContext())
                    .setDefaultRequestOptions(requestOptions.centerCrop())
                    .load(media.getUri())
                    .into(holder.img);
        }

        // There are three checkbox states: a flagged item shows a checked box, other items show an
        // unchecked box in selection mode, and the box is hidden otherwise. Rebinding is what
        // refreshes the box after the selection changes.
        if (mVideos.get(position).hasStateFlags(1)) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(true);
        } else if (getSelectionMode()) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(false);
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With ads in grid mode, AdUtil works out the count from the number of videos so that ad
        // slots are included.
        if (AdUtil.getInstance().isAdListShouldShow() && isGrid) {
            return AdUtil.getInstance().getItemCountForAdList(mVideos.size());
        }
        return mVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (AdUtil.getInstance().isAdListShouldShow() && isGrid) {
            // Each adapter position is either an ad slot or a video, as AdUtil decides;
            // onCreateViewHolder and onBindViewHolder branch on this ordinal.
            if (AdUtil.getInstance().isAdInList(position)) {
                return ViewType.VIEW_TYPE_AD.ordinal();
            } else {
                return ViewType.VIEW_TYPE_VIDEO.ordinal();
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Subclasses fill the view fields. Ad holders leave the video views null and video holders
     * leave adLayout null, so binding must follow the view type.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnFocusChangeListener, View.OnClickListener {
        ImageView img;
        TextView title;
        TextView time;
        TextView lastModified;
        QkCheckBox selectCheckBox;
        RelativeLayout adLayout;

        BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position counts ad slots, so it is mapped to a list index before the item
            // is looked up.
            final int position = getLayoutPosition();
            Log.d(TAG, "onClick position=" + position);
            // A click on an ad slot is not passed to the events handler.
            if (isGrid && AdUtil.getInstance().isAdListShouldShow()) {
                if (!AdUtil.getInstance().isAdInList(position)) {
                    final int relPosition = AdUtil.getInstance().getRealPositionForAdInList(position);
                    mEventsHandler.onItemClick(v, relPosition,
                            (MediaWrapper) getItem(relPosition));
                }
            } else {
                mEventsHandler.onItemClick(v, position,
                        (MediaWrapper) getItem(position));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.d(TAG, "VideoListAdapter_onFocusChange:" + hasFocus);
            if (hasFocus) {
                itemView.setBackgroundColor(UiTools.ITEM_FOCUS_ON);
            } else {
                itemView.setBackgroundColor(UiTools.ITEM_FOCUS_OFF);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // In multi-window mode a long press is consumed and never reaches the events handler.
            if (mIsInMultiWindowMode) {
                return true;
            }
            final int position = getLayoutPosition();
            Log.d("ffff", "onLongClick position=" + position);
            if ((isGrid && AdUtil.getInstance().isAdListShouldShow())) {
                if (!AdUtil.getInstance().isAdInList(position)) {
                    final int relPosition = AdUtil.getInstance().getRealPositionForAdInList(position);
                    return mEventsHandler.onItemLongClick(v, relPosition,
                            (MediaWrapper) getItem(relPosition));
                }
                // Returning false for an ad slot leaves the long press unconsumed.
                return false;
            } else {
                return mEventsHandler.onItemLongClick(v, position,
                        (MediaWrapper) getItem(position));
            }
        }
    }

    private class ListViewHolder extends BaseViewHolder {
        ListViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.ml_item_thumbnail);
            title = itemView.findViewById(R.id.ml_item_title);
            time = itemView.findViewById(R.id.ml_item_time );
            lastModified = itemView.findViewById(R.id.ml_item_lastmodified);
            selectCheckBox = itemView.findViewById(R.id.ml_item_checkbox);
            // The checkbox animation is turned off and the pressed state cleared, so the box shows
            // its state as soon as it binds.
            selectCheckBox.getButtonDrawable().setAnimEnable(false);
            selectCheckBox.setPressed(false);
        }
    }

    private class GridViewHolder extends BaseViewHolder {
        GridViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.ml_item_thumbnail);
            title = itemView.findViewById(R.id.ml_item_title);
            time = itemView.findViewById(R.id.ml_item_time );
            lastModified = itemView.findViewById(R.id.ml_item_lastmodified);
            selectCheckBox = itemView.findViewById(R.id.ml_item_checkbox);
            selectCheckBox.getButtonDrawable().setAnimEnable(false);
            selectCheckBox.setPressed(false);
        }
    }

    private class AdViewHolder extends BaseViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.ad_layout);
        }
    }

    public void sortBy(int sortby) {
        // Changes the comparator's key, which also rebuilds the list and saves the choice.
        mVideoComparator.sortBy(sortby);
    }


    private void resetSorting() {
        // Re-adding every item makes the SortedList place each one with the current comparator,
        // and the range notification then rebinds all rows.
        final ArrayList<MediaWrapper> data = getAll();
        mVideos.clear();
        mVideos.addAll(data);
        notifyItemRangeChanged(0, mVideos.size());
    }

    public class VideoComparator extends SortedList.Callback<MediaWrapper> {
        private final static String KEY_SORT_BY = "sort_by";
        private final static String KEY_SORT_DIRECTION = "sort_direction";

        /**
         * Settings are read once, when the adapter creates its comparator, so a saved sort order
         * is restored on the next launch.
         */
        protected SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(QKApplication.getAppContext());
        private int mSortBy = mSettings.getInt(KEY_SORT_BY, SORT_BY_TITLE);
        /**
         * Direction 1 is ascending and -1 is descending; compare multiplies its result by this
         * value.
         */
        private int mSortDirection = mSettings.getInt(KEY_SORT_DIRECTION, 1);

        public int sortDirection(int sortby) {
            // Returns the stored direction for the active key and -1 for any other key.
            return (sortby == mSortBy) ? mSortDirection : -1;
        }

        public void sortBy(int sortby) {
            // Each key has a fixed direction: title ascending (1), date and length descending
            // (-1). Choosing the active key again does not reverse the order.
            switch (sortby) {
                case SORT_BY_TITLE:
                    mSortBy = SORT_BY_TITLE;
                    mSortDirection = 1;
                    break;
                case SORT_BY_DATE:
                    mSortBy = SORT_BY_DATE;
                    mSortDirection = -1;
                    break;
                case SORT_BY_LENGTH:
                    mSortBy = SORT_BY_LENGTH;
                    mSortDirection = -1;
                    break;
                default:
                    mSortBy = SORT_BY_TITLE;
                    mSortDirection = 1;
                    break;
            }
            // The list is rebuilt with the new key first, and then the key and direction are
            // saved.
            resetSorting();
            final SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(KEY_SORT_BY, mSortBy);
            editor.putInt(KEY_SORT_DIRECTION, mSortDirection);
            Util.commitPreferences(editor);
        }

        @Override
        public int compare(MediaWrapper o1, MediaWrapper o2) {
            int ret = 0;
            // Nulls are handled before the direction is applied, so a null item sorts first in
            // both directions.
            if (o1 == null)
                return o2 != null ? -1 : 0;
            else if (o2 == null)
                return 1;

            switch (mSortBy) {
                case SORT_BY_TITLE:
                    // Collator compares titles by the default locale's rules instead of raw
                    // character codes.
                    ret = Collator.getInstance(Locale.getDefault()).compare(o1.getTitle(), o2.getTitle());
                    break;
                case SORT_BY_DATE:
                    // Example with date descending: a newer file has the larger lastModified, so
                    // ret is 1, and 1 × -1 = -1 puts it first.
                    ret = Long.valueOf(o1.getLastModified()).compareTo(Long.valueOf(o2.getLastModified()));
                    break;
                case SORT_BY_LENGTH:
                    // SORT_BY_LENGTH compares file size, not duration.
                    ret = Long.valueOf(o1.getFileSize()).compareTo(Long.valueOf(o2.getFileSize()));
                    break;
            }

            return mSortDirection * ret;
        }

        /**
         * These callbacks are empty, so SortedList changes never reach the adapter on their own;
         * every adapter method sends its own notify call.
         */
        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areContentsTheSame(MediaWrapper oldItem, MediaWrapper newItem) {
            // Contents count as unchanged whenever the items are equal, so changed fields alone do
            // not mark an item as changed.
            return areItemsTheSame(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(MediaWrapper item1, MediaWrapper item2) {
            if (item1 == item2)
                return true;
            // Exactly one null means the items differ; two nulls already returned true above.
            if ((item1 == null) ^ (item2 == null))
                return false;
            return item1.equals(item2);
        }
    }
}
