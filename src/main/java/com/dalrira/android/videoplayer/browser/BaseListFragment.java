/*
 * Provides the common base for the video-list fragments: it inflates the list layout, installs the
 * adapter from createAdapter, and runs a batch-selection mode by swapping the activity's normal
 * action bar for its batch top and bottom bars. Views found in onAttach are shared state:
 * isActionMode reads the batch top bar's visibility, and start/stopActionMode return early when
 * the bottom bar was not found. Bar clicks go through onActionItemClicked, which subclasses
 * extend. A menu operation runs requestPermissionToOperate, then a document-tree grant when
 * DocumentsUtils returns an intent, then MenuExecutorExt with mSelectedList; on completion
 * mDeleteListener ends batch mode.
 */
package com.dalrira.android.videoplayer.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.datareport.DataReportCompatSA;
import com.dalrira.android.utils.DocumentsUtils;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.interfaces.IVideoBrowser;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.view.MySwipeRefreshLayout;
import com.dalrira.android.videoplayer.logic.MenuExecutorExt;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.Utils;

import java.util.ArrayList;

/**
 * 视频列表
 *
 */
public abstract class BaseListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,IVideoBrowser {

    private static final String TAG = "BaseListFragment";

    /**
     * Set from createAdapter in onCreateView; the select-all listener and updateTitle cast it to
     * BaseSelectionAdapter without a check, so subclasses that use the batch bar return that type.
     */
    protected RecyclerView.Adapter mAdapter;

    /* MediaLibrary */
    protected MediaLibrary mMediaLibrary;

    /**
     * Not assigned in this class; the permission and folder-grant paths skip the menu action while
     * it is null, so subclasses set it before asking for an operation.
     */
    protected MenuExecutorExt mMenuExecutor;

    /* UI */
    protected MySwipeRefreshLayout mSwipeRefreshLayout; //下拉刷新的view
    protected RecyclerView recyclerView;

    /**
     * Found in onAttach on the batch top bar; it stays null when that bar is absent, which
     * updateTitle checks before touching it or mSelectAllText.
     */
    private TextView selectedCountTx;

    protected TextView mSelectAllText;   //ActionMode Item 全选Text
    private View action_bar_layout;

    protected View mEmptyView; //空布局

    /**
     * Its visibility is the batch-mode state itself: isActionMode reads it and only
     * switchActionMode changes it.
     */
    private View actionbar_batch_mode;

    private View actionbar_batch_mode_bottom;

    // Medialibrary
    private Handler mHandler = new VideoListHandler(this);


    /**
     * Ties requestPermissions to the matching branch in onRequestPermissionsResult; answers with
     * other request codes reach the default branch and are ignored.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1111;

    private Intent mDocumentTreeIntent;

    /** 选择文件夹列表 */
    protected ArrayList<MediaWrapper> mSelectedList = new ArrayList<MediaWrapper>();

    private String mRootPath;
    /**
     * Kept because the permission answer and the folder-grant answer arrive later in separate
     * callbacks; only the values 1 and 11 lead to a menu action.
     */
    private int mOperationType;   //执行的操作类型

    /**
     * Passes the new mode to the adapter so it can bind rows to match, and leaves batch mode when
     * entering multi-window, so a split screen starts in the browse layout.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mAdapter != null && mAdapter instanceof BaseSelectionAdapter) {
            ((BaseSelectionAdapter) mAdapter).onMultiWindowModeChanged(isInMultiWindowMode);
        }
        if (isInMultiWindowMode && isActionMode()) {
            stopActionMode();
        }
    }

    /**
     * Registers mHandler with the shared MediaLibrary so scan updates reach this fragment;
     * onDestroy removes the same handler so the singleton stops holding it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaLibrary = MediaLibrary.getInstance();
        mMediaLibrary.addUpdateHandler(mHandler);
        if(AdUtil.getInstance().isAdWallForAbEnabled()) {
            AdUtil.getInstance().updateAppWallBtn(mHandler);
        }
    }


    /**
     * True only on API 24 and later, where Activity.isInMultiWindowMode exists; the version test
     * runs first so older devices never call it. Needs an attached activity.
     */
    private boolean mIsInMultiWindowMode() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && getActivity().isInMultiWindowMode();
    }

    /**
     * 隐藏空view
     */
    @Override
    public void hideEmptyView() {
        // mEmptyView is assigned in onCreateView, so calling this before the view exists throws a
        // NullPointerException.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Drops pending messages, including any posted by start/stopActionMode, before the handler
        // is detached from the library.
        mHandler.removeCallbacksAndMessages(null);
        mMediaLibrary.removeUpdateHandler(mHandler);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_list, container, false);
        mEmptyView = view.findViewById(R.id.empty_view);
        // The cast assumes ll_center_no_video sits directly in a RelativeLayout in
        // fragment_view_list; changing that parent type breaks it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout)
                view.findViewById(R.id.ll_center_no_video)).getLayoutParams();
        int centerViewHeight = Utils.dip2px(getActivity(), 107);
        int topBarHeight = Utils.dip2px(getActivity(), 64);
        int statusBarHeight = AndroidUtil.getStatusBarHeight(getActivity());
        int navigationBarHeight = AndroidUtil.getNavigationBarHeight(getActivity());
        // Centres the no-video block in the height left after status bar, 64dp top bar and
        // navigation bar; e.g. screen 1920px, status 72, top bar 192, nav 144, block 321 gives
        // (1920-72-192-144-321)/2 = 595px, integer division dropping the half pixel.
        int marginTop = (Utils.getScreenHeight(getActivity()) - statusBarHeight - topBarHeight - navigationBarHeight - centerViewHeight) / 2;
        Log.d(TAG, "onCreateView ll_center_no_video marginTop=" + marginTop);
        layoutParams.topMargin = marginTop;

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.clearAnimation();
        mAdapter = createAdapter();
        // createAdapter may return null; the list then has no adapter, and the instanceof test
        // below is false for null.
        if (mAdapter != null) {
            recyclerView.setAdapter(mAdapter);
        }
        if (mAdapter instanceof BaseSelectionAdapter) {
            ((BaseSelectionAdapter) mAdapter).onMultiWindowModeChanged(mIsInMultiWindowMode());
        }
        // The top bar belongs to the activity layout, not this fragment, so it is looked up
        // through the window's decor view.
        new TopBarAnim(getActivity()).onAnimStart(getActivity().getWindow().getDecorView().findViewById(R.id.activity_top_bar));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context is an Activity; the bars live in the activity layout, so they are
        // found here rather than in onCreateView.
        Activity activity = (Activity) context;
        action_bar_layout = activity.findViewById(R.id.activity_action_bar_layout);
        actionbar_batch_mode = activity.findViewById(R.id.action_bar_batch_layout);
        actionbar_batch_mode_bottom = activity.findViewById(R.id.batch_bottom_bar_layout);
        // Without the normal bar or the batch top bar no listeners are set and selectedCountTx
        // stays null, so updateTitle does nothing.
        if (action_bar_layout == null || actionbar_batch_mode == null)
            return;
        selectedCountTx = (TextView) actionbar_batch_mode.findViewById(R.id.batch_mode_selected_item_count);
        mSelectAllText = (TextView) actionbar_batch_mode.findViewById(R.id.action_bar_batch_btn_select_all);



        // Cancel操作
        actionbar_batch_mode.findViewById(R.id.action_bar_batch_btn_cancel_layout)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionItemClicked(Operation.SELECT_CANCEL);
            }
        });

        // Select_All 操作
        actionbar_batch_mode.findViewById(R.id.action_bar_batch_btn_select_all_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The label is chosen after onActionItemClicked so it reflects the
                        // selection the subclass has just changed; e.g. 5 selected of 5 items
                        // shows the clear-all text, 4 of 5 shows select-all.
                        onActionItemClicked(Operation.SELECT_ALL);
                        if (((BaseSelectionAdapter) mAdapter)
                                        .getSelectionCount() == mAdapter.getItemCount()) {
                            mSelectAllText.setText(R.string.actionbar_batch_clearall);
                        }
                        else {
                            mSelectAllText.setText(R.string.actionbar_batch_selectall);
                        }
                    }
                });


        // 删除
        actionbar_batch_mode_bottom.findViewById(R.id.first_bottom_button_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionItemClicked(Operation.DELETE);
                        // The report event is sent after the operation call, whether or not the
                        // subclass acted on it; the share, rename and detail buttons below follow
                        // the same order.
                        DataReportCompatSA.getInstance().reportDataEvent("delete",null);
                    }
                });

        // 分享
        actionbar_batch_mode_bottom.findViewById(R.id.third_bottom_button_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionItemClicked(Operation.SHARE);
                        DataReportCompatSA.getInstance().reportDataEvent("share",null);
                    }
                });

        // 重命名
        actionbar_batch_mode_bottom.findViewById(R.id.five_bottom_button_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionItemClicked(Operation.RENAME);
                        DataReportCompatSA.getInstance().reportDataEvent("rename",null);
                    }
                });

        // 详情
        actionbar_batch_mode_bottom.findViewById(R.id.seventh_bottom_button_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionItemClicked(Operation.DETAILS);
                        DataReportCompatSA.getInstance().reportDataEvent("detail",null);
                    }
                });
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean  onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on each onCreateView; the result becomes mAdapter and may be null.
     */
    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * Starts a full scan only while attached and when no scan is already running, so repeated
     * pulls do not stack scans; batch mode is always left, attached or not.
     */
    protected void refresh() {
        if (getActivity() != null && !MediaLibrary.getInstance().isWorking()) {
            MediaLibrary.getInstance().scanMediaItems(true);
        }
        // 停止上下文操作模式
        if (isActionMode()) {
            stopActionMode();
        }
    }

    /**
     * Pull-to-refresh callback from SwipeRefreshLayout.OnRefreshListener; all work is in refresh
     * so subclasses can override one place.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * 获取展示多媒体文件列表的视图
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * 功能描述： 上下文操作模式菜单准备创建
     *

     */
    protected void onCreateActionMode(View actionBarView) {
        // 子类实现
    }

    /**
     * 功能描述： 上下文操作模式菜单创建后准备操作
     *

     */
    protected void onPrepareActionMode(View actionBarview) {
        // 子类实现
    }

    /**
     * Re-runs onPrepareActionMode on the bottom bar so subclasses can refresh button states after
     * the selection changes; does nothing when the bar was not found in onAttach.
     */
    protected void invalidateActionMode() {
        if (actionbar_batch_mode_bottom == null)
            return;
        onPrepareActionMode(actionbar_batch_mode_bottom);
    }

    /**
     * 功能描述： 开启上下文操作模式
     *

     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void startActionMode() {

        // Start and stop both depend on the bottom bar found in onAttach; without it the layout
        // never switches and isActionMode stays false.
        if (actionbar_batch_mode_bottom == null)
            return;
        if (AdUtil.getInstance().isAdWallForAbEnabled() && AdUtil.getInstance().isAdWallForAbCanRequest()) {
            // Message 770 is posted to VideoListHandler only when AdUtil reports both flags;
            // stopActionMode posts 769 under the same test.
            mHandler.sendEmptyMessage(770);
        }
        // The layout switches before the subclass hooks run, so they see the batch bars already
        // visible; onCreateActionMode runs before onPrepareActionMode.
        switchActionMode(true);
        onCreateActionMode(actionbar_batch_mode_bottom);
        onPrepareActionMode(actionbar_batch_mode_bottom);

        //夜间模式
        if(AndroidUtil.isNightMode(getActivity())){
            // In night mode the navigation bar colour is changed while batch mode is on;
            // stopActionMode sets another colour on exit.
            AndroidUtil.setNavigationBarColor(getActivity(), 0xFF141414);
            AndroidUtil.setNavigationBarIconDark(getActivity(), false);
        }
    }

    /**
     * 功能描述： 停止上下文操作模式
     */
    protected void stopActionMode() {
        if (actionbar_batch_mode_bottom == null)
            return;
        if (AdUtil.getInstance().isAdWallForAbEnabled() && AdUtil.getInstance().isAdWallForAbCanRequest()) {
            mHandler.sendEmptyMessage(769);
        }
        switchActionMode(false);
        // Runs after the bars are hidden, so isActionMode already returns false inside
        // onDestroyActionMode.
        onDestroyActionMode();
        //夜间模式
        if(AndroidUtil.isNightMode(getActivity())){
            AndroidUtil.setNavigationBarColor(getActivity(), 0xFF000000);
            AndroidUtil.setNavigationBarIconDark(getActivity(), false);
        }
    }

    protected void onDestroyActionMode() {
        // 子类实现
    }



    /**
     * 选择布局和浏览布局切换
     *
     * @param actionButton true 为选择布局
     */
    private void switchActionMode(boolean actionButton) {
        // The normal bar and the two batch bars are always shown opposite to each other; this is
        // the only place in the class that changes their visibility.
        action_bar_layout.setVisibility(actionButton ? View.GONE : View.VISIBLE);
        actionbar_batch_mode.setVisibility(actionButton ? View.VISIBLE : View.GONE);
        actionbar_batch_mode_bottom.setVisibility(actionButton ? View.VISIBLE : View.GONE);
    }


    /**
     * 是否多选状态
     *
     * @return true 选择状态 false 浏览状态
     */
    public boolean isActionMode() {
        // Mode is read from view visibility, not a field, so it is false until onAttach has found
        // the batch top bar.
        return (this.actionbar_batch_mode == null) ? false : (this.actionbar_batch_mode
                .getVisibility() == View.VISIBLE);
    }


    /**
     * Empty default for a BaseBrowserActivity.MenuId; subclasses override to handle menu choices.
     */
    public void onOptionsItemSelected(BaseBrowserActivity.MenuId id) {
    }

    /**
     * Actions of the batch bars; onActionItemClicked keeps the latest one in currOperation.
     */
    enum Operation {
        SELECT_CANCEL,
        SELECT_ALL,
        DELETE,
        SHARE,
        RENAME,
        DETAILS
    }

    /**
     * The base only records the operation and leaves batch mode on cancel; subclasses override to
     * act on the others and call this to keep currOperation current.
     */
    protected void onActionItemClicked(Operation operation){
        currOperation = operation;

        if (operation == Operation.SELECT_CANCEL){
            stopActionMode();
        }

    }

    protected Operation currOperation;

    /**
     * Title更新
     *
     * @param selectAmt 选中视频个数
     */
    protected void updateTitle(String selectAmt) {
        if (selectedCountTx == null)
            return;
        selectedCountTx.setText(selectAmt);

        // Keeps the select-all button a toggle: when every item is selected it offers clear-all
        // (e.g. 3 of 3), otherwise select-all (e.g. 2 of 3).
        if (mAdapter.getItemCount() == ((BaseSelectionAdapter) mAdapter).getSelectionCount()) {
            mSelectAllText.setText(R.string.actionbar_batch_clearall);
        }
        else {
            mSelectAllText.setText(R.string.actionbar_batch_selectall);
        }
    }

    /**
     * Stores the operation, then on API 23 and later requests the permission if missing and
     * continues in onRequestPermissionsResult; if already granted, or below 23, it continues at
     * once through doRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    protected void requestPermissionToOperate(String permission, int operationType) {
        mOperationType = operationType;
        if (Build.VERSION.SDK_INT >= 23) {
            Log.d("info", "VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            Log.d("info", "checkSeltPermission == " + getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                String[] reqPermisssions = new String[]{permission};
                // Requested through the fragment rather than the activity so the answer comes back
                // to this fragment's onRequestPermissionsResult.
                this.requestPermissions(reqPermisssions, REQUEST_EXTERNAL_STORAGE);
            } else {
                Log.d("info", "WRITE_EXTERNAL_STORAGE have PERMISSION_GRANTED");
                doRequestPermissionsResult(operationType);
            }
        } else {
            doRequestPermissionsResult(operationType);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("info", "onRequestPermissionsResult  requestCode=" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // A denial or an empty result array does nothing, so the stored operation is
                // dropped without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doRequestPermissionsResult(mOperationType);
                }

                break;
            default:
                break;
        }
    }

    /**
     * When DocumentsUtils returns a tree intent, the user is sent to grant folder access and the
     * operation resumes in onActivityResult; a null intent skips that step and runs the menu now.
     */
    private void doRequestPermissionsResult(int operationType) {
        Intent documentTreeIntent = DocumentsUtils.getInstance().getOpenDocumentTreeIntent(getActivity(), null);
        if (documentTreeIntent != null) {
            DocumentsUtils.getInstance().startOpenDocumentTree(this, documentTreeIntent);
        } else {
            // 操作类型 1 为删除，需确认提示
            switch (operationType) {
                // Both cases pass mDeleteListener and mSelectedList; type 11 makes the same call
                // with a null message, and any other type does nothing.
                case 1:
                    if (mMenuExecutor != null) {
                        mMenuExecutor.onMenuClicked(operationType, getContext().getResources().getString(R.string.mmvideo_textview_suredel), mDeleteListener, mSelectedList);
                    }
                    break;
                case 11:
                    if (mMenuExecutor != null) {
                        mMenuExecutor.onMenuClicked(operationType, null, mDeleteListener, mSelectedList);
                    }
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("fwq", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // The result code is tested first: RESULT_OK is only acted on for request code 1580, while
        // RESULT_CANCELED shows the toast for any request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // 文件夹授权返回
                    case 1580:
                        // Only when saveTreeUri reports success does the pending mOperationType
                        // run, through the same calls as doRequestPermissionsResult.
                        boolean requesOk = DocumentsUtils.getInstance().saveTreeUri(getActivity(), data, resultCode);
                        if (requesOk) {
                            switch (mOperationType) {
                                case 1:
                                    if (mMenuExecutor != null) {
                                        mMenuExecutor.onMenuClicked(mOperationType, getContext().getResources().getString(R.string.mmvideo_textview_suredel), mDeleteListener, mSelectedList);
                                    }
                                    break;
                                case 11:
                                    if (mMenuExecutor != null) {
                                        mMenuExecutor.onMenuClicked(mOperationType, null, mDeleteListener, mSelectedList);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(getContext(), getContext().getString(R.string.dialog_protect_writer), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Only completion matters here: finishing the menu action leaves batch mode, while the dialog
     * and progress callbacks do nothing.
     */
    private final MenuExecutorExt.ProgressListener mDeleteListener = new MenuExecutorExt.ProgressListener() {
        @Override
        public void onConfirmDialogShown() {
        }

        @Override
        public void onConfirmDialogDismissed(boolean remberDeleteOption) {
        }

        @Override
        public void onProgressUpdate(int total) {
        }

        @Override
        public void onProgressComplete(int selectionCount) {
            stopActionMode();
        }
    };
}
