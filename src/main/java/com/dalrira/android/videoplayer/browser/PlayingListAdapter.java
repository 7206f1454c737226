/*
 * List adapter for the playing queue that shows each video's file name and a Glide thumbnail,
 * tinting the row at the play index. It copies the initial list, but setPlayData later swaps in
 * the caller's list itself. A flag lets callers repaint only title colours after a play-index
 * change, skipping thumbnail loads until setCanRefreshThumbnail clears it.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;

import java.util.ArrayList;

public class PlayingListAdapter extends BaseAdapter {
    private static String TAG = "videoListAdapter";
    private Context mContext;
    private ArrayList<MediaWrapper> mData = new ArrayList<MediaWrapper>();
    private LayoutInflater mInflater;
    /**
     * Row whose title is tinted; it is not range-checked, so an index outside the list leaves
     * every row white.
     */
    private int mPlayIndex = 0;
    /**
     * Stays true after notifyOnlyTitleColorChange until setCanRefreshThumbnail resets it;
     * setPlayData leaves it unchanged.
     */
    private boolean mFlagOnlyRefreshTitleColor = false;

    public PlayingListAdapter(Context c, ArrayList<MediaWrapper> datas, int playIndex) {
        mContext = c;
        mData.clear();
        // Copies the elements, so later changes to the caller's list do not reach this adapter.
        mData.addAll(datas);
        mInflater = LayoutInflater.from(mContext);
        mPlayIndex = playIndex;
    }

    public ArrayList<MediaWrapper> getItems(){
        return mData;
    }

    /**
     * Does not trigger a redraw by itself.
     */
    public void setPlayIndex(int playIndex) {
        mPlayIndex = playIndex;
    }

    public void setPlayData(ArrayList<MediaWrapper> datas) {
        // Keeps the caller's list object rather than copying it, unlike the constructor; a null
        // list makes getCount return 0.
        mData = datas;
        this.notifyDataSetChanged();
    }

    public void notifyOnlyTitleColorChange() {
        mFlagOnlyRefreshTitleColor = true;
        this.notifyDataSetChanged();
    }

    public void setCanRefreshThumbnail() {
        mFlagOnlyRefreshTitleColor = false;
    }

    @Override
    public int getCount() {
        if (mData == null)
            return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mData == null)
            return null;
        // Returns the path string of the item's URI, not the MediaWrapper itself.
        return mData.get(position).getUri().getPath();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = convertView;
        // Inflates and caches the two views in a Holder only for new rows; recycled rows reuse the
        // tag.
        if (view == null) {
            holder = new Holder();
            view = mInflater.inflate(R.layout.mmvideo_video_list_item_adapter,
                    null);
            holder.videoName = (TextView) view
                    .findViewById(R.id.videoListTitle);
            holder.image = (ImageView) view.findViewById(R.id.video_image);
            view.setTag(holder);
        } else
            holder = (Holder) view.getTag();
        String title = getFileName(mData.get(position).getUri().getPath());
        holder.videoName.setText(title);
        // The explicit white branch resets recycled rows that were previously tinted.
        if (mPlayIndex == position)
            holder.videoName.setTextColor(Color.parseColor("#03a4ec"));
        else
            holder.videoName.setTextColor(Color.parseColor("#ffffff"));
        // In colour-only mode the image view keeps whatever bitmap it already holds.
        if(!mFlagOnlyRefreshTitleColor){
            Glide.with(mContext).load(mData.get(position).getUri()).into(holder.image);
        }

        return view;
    }

    protected class Holder {
        TextView videoName;
        ImageView image;
    }

    private final static String STRING_RTSP = "rtsp";
    private final static String STRING_HTTP = "http";

    private String getFileName(String uri) {
        if (uri == null)
            return null;
        String videoNameString = null;
        if (uri.startsWith(STRING_HTTP) || uri.startsWith(STRING_RTSP)) {
            String temp = null;
            int pos;
            Log.w(TAG, "URI is " + uri);
            if (uri.startsWith(STRING_RTSP)) {
                pos = uri.indexOf("?userid=");
                // The name is set only when the query marker and a slash before it are both past
                // index 0; otherwise it stays null.
                if (pos > 0) {
                    temp = uri.substring(0, pos);
                    pos = temp.lastIndexOf("/", temp.length());
                    if (pos > 0) {
                        videoNameString = uri.substring(pos + 1, temp.length());
                        Log.d(TAG, "temp is " + temp + "; pos is  : " + temp.lastIndexOf("/", temp.length()));
                    }
                } else {
                    int idx = uri.indexOf('?');
                    if (idx > 0) {
                        temp = uri.substring(0, idx);
                        pos = temp.lastIndexOf("/", temp.length());
                        if (pos > 0) {
                            videoNameString = uri.substring(pos + 1, temp.length());
                            Log.d(TAG, "temp is " + temp + "; pos is  : " + temp.lastIndexOf("/", temp.length()));
                        }
                    } else {
                        // With no query, everything after the last '/' is taken, or the whole
                        // string when there is none, since lastIndexOf returns -1.
                        pos = uri.lastIndexOf("/");
                        videoNameString = uri.substring(pos + 1, uri.length());
                    }
                }
            }
            // Not an else-if, but a string cannot start with both prefixes, so at most one block
            // runs.
            if (uri.startsWith(STRING_HTTP)) {
                pos = uri.indexOf("?username");
                if (pos > 0) {
                    temp = uri.substring(0, pos);
                    pos = temp.lastIndexOf("/", temp.length());
                    if (pos > 0) {
                        videoNameString = uri.substring(pos + 1, temp.length());
                        Log.d(TAG, "temp is " + temp + "; pos is  : " + temp.lastIndexOf("/", temp.length()));
                    }
                } else {
                    int idx = uri.indexOf('?');
                    if (idx > 0) {
                        temp = uri.substring(0, idx);
                        pos = temp.lastIndexOf("/", temp.length());
                        if (pos > 0) {
                            videoNameString = uri.substring(pos + 1, temp.length());
                            Log.d(TAG, "temp is " + temp + "; pos is  : " + temp.lastIndexOf("/", temp.length()));
                        }
                    } else {
                        pos = uri.lastIndexOf("/");
                        videoNameString = uri.substring(pos + 1, uri.length());
                    }
                }
            }
        } else {
            int begin = 0;
            int end = uri.length();
            // Tracks the last '/' and last '.' anywhere in the path, not just in the final
            // segment.
            for (int i = 0; i < uri.length(); i++) {
                if (uri.charAt(i) == '/')
                    begin = i;
                if (uri.charAt(i) == '.')
                    end = i;
            }
            begin = begin + 1;

            // "/x/movie" has no dot, so end stays at the length and "movie" is returned; "/a.b/c"
            // gives begin 5 and end 2, so the whole path is returned unchanged.
            if (begin >= end)
                videoNameString = uri;
            else
                videoNameString = uri.substring(begin, end);
        }
        return videoNameString;
    }
}
