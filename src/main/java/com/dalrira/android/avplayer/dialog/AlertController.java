package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

/**
 * Builds the content of an AlertDialog from R.layout.mmvideo_alert_dialog: title bar, message,
 * list, custom view and the positive, negative and neutral buttons. Buttons are kept by index
 * -which - 1, so BUTTON_POSITIVE is 0, BUTTON_NEGATIVE 1 and BUTTON_NEUTRAL 2.
 */
public class AlertController {
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private View mCustomTitleView;
    private int mTitleGravity;
    private float mTitleSize;
    private Integer mTitleColor;
    private int mIconId;
    private Drawable mIcon;
    boolean mTitleCloseBtnVisible;
    boolean mRightImgSet;
    Drawable mRightImg;
    View.OnClickListener mRightImgClickListener;
    private CharSequence mMessage;
    private float mMessageSize;
    private View mView;
    private boolean mViewSpacingSpecified;
    private int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
    private boolean mForceInverseBackground;
    ListView mListView;

    private final CharSequence[] mButtonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
    private final Message[] mButtonMessages = new Message[3];
    private final boolean[] mButtonHighlights = new boolean[3];
    private final Button[] mButtons = new Button[3];

    private View mRoot;
    private TextView mTitleView;
    private ImageView mIconView;
    private ImageView mRightImageView;
    private ScrollView mScrollView;
    private TextView mMessageView;

    /**
     * Set by the first button click and cleared by AlertDialog.onStart, so a second tap before
     * the dialog is gone reaches no listener.
     */
    boolean mIsClicked;

    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsClicked) {
                return;
            }
            mIsClicked = true;
            for (int i = 0; i < 3; i++) {
                if (v != mButtons[i]) {
                    continue;
                }
                if (mButtonListeners[i] != null) {
                    mButtonListeners[i].onClick(mDialogInterface, -i - 1);
                } else if (mButtonMessages[i] != null) {
                    Message.obtain(mButtonMessages[i]).sendToTarget();
                }
            }
            mDialogInterface.dismiss();
        }
    };

    public AlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
    }

    public void installContent() {
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(R.layout.mmvideo_alert_dialog);
        mRoot = mWindow.findViewById(R.id.parentPanel);
        mTitleView = (TextView) mWindow.findViewById(R.id.alertTitle);
        mIconView = (ImageView) mWindow.findViewById(android.R.id.icon);
        mRightImageView = (ImageView) mWindow.findViewById(android.R.id.closeButton);
        mScrollView = (ScrollView) mWindow.findViewById(R.id.scrollView);
        mMessageView = (TextView) mWindow.findViewById(android.R.id.message);
        for (int i = 0; i < 3; i++) {
            mButtons[i] = (Button) mWindow.findViewById(BUTTON_IDS[i]);
            mButtons[i].setOnClickListener(mButtonHandler);
        }
        if (mCustomTitleView != null) {
            ((ViewGroup) mWindow.findViewById(R.id.topPanel)).addView(mCustomTitleView);
        }
        if (mListView != null) {
            ((ViewGroup) mWindow.findViewById(R.id.contentPanel)).addView(mListView);
        }
        FrameLayout custom = (FrameLayout) mWindow.findViewById(android.R.id.custom);
        if (mView != null) {
            custom.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
        } else {
            custom.setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * Pushes the current title, icon, message and button settings to the views; does nothing
     * before installContent.
     */
    public void invalidate() {
        if (mRoot == null) {
            return;
        }
        mTitleView.setText(mTitle);
        if (mTitleGravity != 0) {
            mTitleView.setGravity(mTitleGravity);
        }
        if (mTitleSize > 0) {
            mTitleView.setTextSize(mTitleSize);
        }
        if (mTitleColor != null) {
            mTitleView.setTextColor(mTitleColor);
        }
        if (mIcon != null) {
            mIconView.setImageDrawable(mIcon);
        } else if (mIconId != 0) {
            mIconView.setImageResource(mIconId);
        }
        mIconView.setVisibility(mIcon != null || mIconId != 0 ? View.VISIBLE : View.GONE);
        if (mRightImgSet) {
            mRightImageView.setImageDrawable(mRightImg);
            mRightImageView.setOnClickListener(mRightImgClickListener);
        } else {
            mRightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogInterface.cancel();
                }
            });
        }
        mRightImageView.setVisibility(mRightImgSet || mTitleCloseBtnVisible ? View.VISIBLE : View.GONE);
        boolean hasTitle = !TextUtils.isEmpty(mTitle) || mIconView.getVisibility() == View.VISIBLE
                || mRightImageView.getVisibility() == View.VISIBLE;
        mWindow.findViewById(R.id.title_template).setVisibility(
                mCustomTitleView == null && hasTitle ? View.VISIBLE : View.GONE);

        mMessageView.setText(mMessage);
        if (mMessageSize > 0) {
            mMessageView.setTextSize(mMessageSize);
        }
        mScrollView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

        boolean hasButton = false;
        for (int i = 0; i < 3; i++) {
            mButtons[i].setText(mButtonTexts[i]);
            mButtons[i].setVisibility(mButtonTexts[i] != null ? View.VISIBLE : View.GONE);
            mButtons[i].setTypeface(null, mButtonHighlights[i] ? Typeface.BOLD : Typeface.NORMAL);
            hasButton |= mButtonTexts[i] != null;
        }
        mWindow.findViewById(R.id.buttonPanel).setVisibility(hasButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the content up while it fades in, after the window has been shown.
     */
    public void dialogContentAnimation() {
        if (mRoot == null) {
            return;
        }
        mRoot.setAlpha(0f);
        mRoot.setTranslationY(mContext.getResources().getDisplayMetrics().density * 48);
        mRoot.animate().alpha(1f).translationY(0f).setDuration(250)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    public Button getButton(int whichButton) {
        int index = -whichButton - 1;
        return index >= 0 && index < 3 ? mButtons[index] : null;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        invalidate();
    }

    public void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
        invalidate();
    }

    public void setTitleSize(float size) {
        mTitleSize = size;
        invalidate();
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        invalidate();
    }

    /**
     * Replaces the title bar; only a view set before installContent is shown.
     */
    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        invalidate();
    }

    public void setMessageSize(float size) {
        mMessageSize = size;
        invalidate();
    }

    /**
     * Only a view set before installContent is shown.
     */
    public void setView(View view) {
        mView = view;
        mViewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
            int viewSpacingBottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    /**
     * A null text hides the button. A click calls the listener, or else sends a copy of msg, and
     * then dismisses the dialog.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
            Message msg) {
        int index = -whichButton - 1;
        if (index < 0 || index >= 3) {
            throw new IllegalArgumentException("Button does not exist");
        }
        mButtonTexts[index] = text;
        mButtonListeners[index] = listener;
        mButtonMessages[index] = msg;
        invalidate();
    }

    public void setIcon(int resId) {
        mIconId = resId;
        mIcon = null;
        invalidate();
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        mIconId = 0;
        invalidate();
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mForceInverseBackground = forceInverseBackground;
    }

    /**
     * Index 0 is the positive, 1 the negative and 2 the neutral button; a highlighted one is
     * drawn bold.
     */
    public void setButtonHighlight(int index, boolean enable) {
        mButtonHighlights[index] = enable;
        invalidate();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public boolean mTitleCloseBtnVisible;
        public Drawable mRightImg;
        public View.OnClickListener mRightImgClickListener;
        public boolean mbHasSet;
        public CharSequence mMessage;
        public int mIconId;
        public Drawable mIcon;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public String mSplitString;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public boolean mIsTwoLineText;
        public int mCheckedItem = -1;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public View mView;
        public boolean mViewSpacingSpecified;
        public int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
        public boolean mForceInverseBackground;
        public boolean mRecycleOnMeasure;

        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(AlertController dialog) {
            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }
                if (mIconId != 0) {
                    dialog.setIcon(mIconId);
                }
            }
            dialog.mTitleCloseBtnVisible = mTitleCloseBtnVisible;
            dialog.mRightImgSet = mbHasSet;
            dialog.mRightImg = mRightImg;
            dialog.mRightImgClickListener = mRightImgClickListener;
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
            }
            dialog.setInverseBackgroundForced(mForceInverseBackground);
            if (mItems != null || mCursor != null || mAdapter != null) {
                createListView(dialog);
            }
            if (mView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            }
        }

        /**
         * Multi-choice wins over single choice when both flags are set. A plain item click
         * dismisses the dialog; choice clicks only update the checks and report them.
         */
        private void createListView(final AlertController dialog) {
            final ListView listView = new ListView(mContext);
            ListAdapter adapter = mAdapter;
            int layout = mIsMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                    : mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1;
            if (adapter == null && mCursor != null) {
                adapter = new SimpleCursorAdapter(mContext, layout, mCursor, new String[]{mLabelColumn},
                        new int[]{android.R.id.text1}, 0);
            } else if (adapter == null && mIsTwoLineText) {
                PopupMultiTextAdapter multiTextAdapter = new PopupMultiTextAdapter(mContext,
                        R.layout.mmvideo_alert_dialog_multi_text_item, R.id.first_line_textview, mItems);
                if (mSplitString != null) {
                    multiTextAdapter.setSplitString(mSplitString);
                }
                adapter = multiTextAdapter;
            } else if (adapter == null) {
                adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, mItems);
            }
            listView.setAdapter(adapter);
            if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; mCheckedItems != null && i < mCheckedItems.length; i++) {
                    listView.setItemChecked(i, mCheckedItems[i]);
                }
                if (mCursor != null && mIsCheckedColumn != null && mCursor.moveToFirst()) {
                    int column = mCursor.getColumnIndexOrThrow(mIsCheckedColumn);
                    do {
                        listView.setItemChecked(mCursor.getPosition(), mCursor.getInt(column) == 1);
                    } while (mCursor.moveToNext());
                }
            } else if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (mCheckedItem > -1) {
                    listView.setItemChecked(mCheckedItem, true);
                    listView.setSelection(mCheckedItem);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (mIsMultiChoice) {
                        boolean checked = listView.isItemChecked(position);
                        if (mCheckedItems != null) {
                            mCheckedItems[position] = checked;
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(dialog.mDialogInterface, position, checked);
                        }
                        return;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog.mDialogInterface, position);
                    }
                    if (!mIsSingleChoice) {
                        dialog.mDialogInterface.dismiss();
                    }
                }
            });
            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }
            dialog.mListView = listView;
        }
    }
}
