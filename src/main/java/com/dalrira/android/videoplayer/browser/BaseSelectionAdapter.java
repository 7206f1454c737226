/*
 * Serves as the base for list adapters with multi-select: it holds a selection-mode flag and a
 * selection counter that callers keep in step on the main thread, and binds each row's checkbox
 * from the item's state flag 1. Rename and removal updates may be called from any thread; they are
 * posted to the main looper before reaching overridable hooks. Partial binds carrying
 * UPDATE_SELECTION refresh only the checkbox instead of the whole row.
 */
package com.dalrira.android.videoplayer.browser;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.BaseSelectionWrapper;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectionAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T>{

    protected boolean mIsInMultiWindowMode;
    /* Selection */
      static final int UPDATE_SELECTION = 0;

    private boolean mSelectionMode = false;
    /**
     * A counter, not derived from the items; callers keep it equal to the flagged items, and the
     * fragment compares it with getItemCount to label select-all.
     */
    private int mSelectionCount = 0;
    /**
     * When true and AdUtil says list ads show, payload binds map the adapter position to a data
     * index before getItem.
     */
    protected boolean isGrid = false;
    /**
     * Bound to the main looper so onRemove and onUpdateMedia can be called from background threads
     * while the list is still changed on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mIsInMultiWindowMode = isInMultiWindowMode;
    }

    @MainThread
    int getSelectionCount() {
        return mSelectionCount;
    }

    @MainThread
    void setSelectionCount(int count) {
        mSelectionCount = count;
    }

    @MainThread
    void resetSelectionCount() {
        mSelectionCount = 0;
    }

    @MainThread
    void updateSelectionCount(boolean add) {
        // Changes the count by exactly one per call, e.g. 2 becomes 3 on add, so it must be called
        // once per actual state change.
        mSelectionCount += add ? 1 : -1;
    }


    @Override
    public void onBindViewHolder(T holder, int position) {
        BaseSelectionWrapper mi = getItem(position);
        // 状态标志 1 表示已选中
        boolean selected = mi.hasStateFlags(1);
        // Clears any background colour left on a recycled row before the checkbox state is
        // applied.
        holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent));


        invilidateCheckBox(holder, selected);

    }


    public abstract BaseSelectionWrapper getItem(int position);

    public void setSelectionMode(boolean selectionMode) {
        mSelectionMode = selectionMode;
    }

    public boolean getSelectionMode() {
        return mSelectionMode;
    }



    public abstract ArrayList<MediaWrapper> getSelection();
    public void remove(String location){

    }
    /**
     * update location event.
     * @param oldFileName 更新已存在的媒体对象
     * @param uri          媒体对象所对应的uri
     * @param newFileName 对应到新的文件名
     * @param lastModified 最后修改时间
     */
    public void updateMediaWrapperContent(String oldFileName,Uri uri,String newFileName,Long lastModified){

    }

    /**
     * Final so the thread hop cannot be bypassed; the work happens in updateMediaWrapperContent,
     * which is empty by default.
     */
    public final void onUpdateMedia(final String oldFileName,final Uri uri,final String newFileName,final Long lastModified){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateMediaWrapperContent(oldFileName,uri,newFileName,lastModified);
            }
        });
    };


    /**
     * Same main-thread hop as onUpdateMedia, ending in remove, which is empty by default.
     */
    public final void onRemove(final String location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                remove(location);
            }
        });
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position,List payload){
        int updateIndex = position;
        if(isGrid) { //仅当处于grid状态且显示广告时，进行广告插入的偏移
            if (AdUtil.getInstance().isAdListShouldShow()) {
                updateIndex = AdUtil.getInstance().getRealPositionForAdInList(position);
            }
        }
        // An empty payload means a full rebind with the raw position; otherwise each entry is cast
        // to int, and codes other than UPDATE_SELECTION change nothing.
        if (payload.isEmpty()) {
            onBindViewHolder((T)viewHolder, position);
        } else {
            BaseSelectionWrapper mAdapterItem = getItem(updateIndex);
            if (mAdapterItem == null) return;

            for (Object obj : payload) {
                switch ((int) obj) {
                    case UPDATE_SELECTION: {
                        Log.v("ffff","***position="+position+", realPosition"+updateIndex);
                        boolean selected = mAdapterItem.hasStateFlags(1);
                        invilidateCheckBox(viewHolder, selected);
                    }

                }
            }
        }
    }

    /**
     * Only VideoListAdapter and FileDirectoryAdapter holders have the checkbox; other holders are
     * left as they are. The box is visible only in selection mode.
     */
    private void invilidateCheckBox(RecyclerView.ViewHolder viewHolder, boolean selected) {
        if (viewHolder instanceof VideoListAdapter.BaseViewHolder) {
            VideoListAdapter.BaseViewHolder holder = (VideoListAdapter.BaseViewHolder) viewHolder;
            holder.selectCheckBox.setChecked(selected);
            if (getSelectionMode())
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            else
                holder.selectCheckBox.setVisibility(View.GONE);
        } else if (viewHolder instanceof FileDirectoryAdapter.ViewHolder) {
            FileDirectoryAdapter.ViewHolder holder = (FileDirectoryAdapter.ViewHolder) viewHolder;
            holder.selectCheckBox.setChecked(selected);
            if (getSelectionMode())
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            else
                holder.selectCheckBox.setVisibility(View.GONE);
        }
    }
}
