/*
 * Adapts a list of strings to popup list rows whose text is split into segments and highlighted
 * against a search string, and filters those rows by substring match within each segment. Rows are
 * single-entry maps keyed by the string form of the constructor's dataNameId. updateData rebuilds
 * them wrapped in PositionIndex, so each row keeps its index into the parallel count, folder and
 * mark arrays even after filtering. The SimpleFilter from getFilter copies the current rows under
 * mLock on its first run after a data change, then replaces mData with its results. Both
 * updateData methods clear that copy and, if a filter exists, re-run it with an empty prefix.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.dalrira.android.view.CheckedMultiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multitextview in popupwindow need to select,so this adapter is suitable for this scene
 */

public class PopupMultiTextAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown. updateData and each published filter result replace this list, so
     * getView positions index into it rather than into the original strings.
     */
    private List<? extends Map<String, ?>> mData;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Only its length is used, as the number of keys bound per row; the constructor makes it one
     * long.
     */
    private int[] mTo;
    /**
     * Map keys read from each row; mFrom[0] is the string form of dataNameId.
     */
    private String[] mFrom;
    private ViewBinder mViewBinder;
    private SimpleFilter mFilter;
    /**
     * Copy of all rows taken by the first filtering after a data change. It is null until then,
     * and updateData resets it so the next filtering starts from the new rows.
     */
    private ArrayList<Map<String, ?>> mUnfilteredData;
    /**
     * Taken by updateData when it swaps in new rows and by the filter's worker thread when it
     * copies them.
     */
    private final Object mLock = new Object();

    private static final String CHAR_SAPCE = " ";
    /**
     * Passed to String.split, so it is read as a regular expression; a single space by default.
     */
    private String mSplitString = CHAR_SAPCE;
    /**
     * Search text handed to each row view for highlighting; filtering uses the filter constraint
     * instead.
     */
    private String mMatchStr = CHAR_SAPCE;

    /**
     * List items minimum height
     */
    private int mMinHeight = -1;

    /**
     * The attribute of the item
     * Default -1,not set
     */
    int mListItemAttr = -1;

    /**
     * Per-item counts indexed by the item's original index; null shows no badges.
     */
    private int[] mItemCounts;
    /**
     * Per-item folder flags. The badge's index tag is set only when both this and mItemCounts are
     * non-null, so only then can a badge click reach the listener.
     */
    private boolean[] mItemFolderState;
    private OnPopListItemChangeListener mItemChangeListener;
    /**
     * A flag for a special item need to be marked
     */
    private boolean[] mNeedMark = null;

    /**
     * Set the item attr is a checkbox or else
     * @param attr
     */
    public void setCheckedAttribute(int attr){
        // bindView forwards the attribute only when it is not -1, so -1 leaves the view's own
        // setting.
        mListItemAttr = attr;
    }

    public void setSearchString(String str) {
        mMatchStr = str;
    }

    public void setMinimumHeight(int height) {
        // Applied after binding; a negative value keeps each row's layout height.
        mMinHeight = height;
    }

    /**
     * An array counting the group contents length,
     * which can be null
     * @param str
     * @param counts
     * @param isFolder
     */
    public void updateData(String[] str, int[] counts, boolean[] isFolder) {
        // Counts and folder flags are read by the item's index in str, so each array must
        // match str in length when given. Null means none are shown.
        if (counts != null) {
            if (str.length != counts.length) {
                throw new RuntimeException("Illegal arguements");
            }
        }
        if (isFolder != null) {
            if (str.length != isFolder.length) {
                throw new RuntimeException("Illegal arguements");
            }
        }

        List<? extends Map<String, ?>> tempData = null;
        Map<String, Object> map = null;
        List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();

        for(int i = 0;i < str.length;i ++){
            map = new HashMap<String, Object>();
            // Each string is stored under mFrom[0], the key derived from dataNameId in the
            // constructor, with its index, so a filtered row still finds its count and flags.
            // A null str throws.
            map.put(mFrom[0],new PositionIndex(i, str[i]));
            data.add(map);
        }

        tempData = data;

        // Swapped under the lock the filter takes for its copy. Clearing mUnfilteredData makes the
        // next filtering copy these rows, not the old ones.
        synchronized (mLock) {
            mData.clear();
            mData = tempData;
            mItemCounts = counts;
            mItemFolderState = isFolder;
            // Marks belong to the old item indices, so they are dropped; the two-argument
            // updateData sets new ones.
            mNeedMark = null;
            mUnfilteredData = null;
        }

        // Filtering with an empty prefix republishes every new row and notifies the list.
        if (mFilter != null && mFilter instanceof SimpleFilter) {
            ((SimpleFilter) mFilter).filter("");
        }
    }

    public void updateData(String[] str,boolean[] needMark){
        if(needMark != null){
            if(str.length != needMark.length){
                throw new RuntimeException("Illegal arguements");
            }
        }

        List<? extends Map<String, ?>> tempData = null;
        Map<String, Object> map = null;
        List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();

        for(int i = 0;i < str.length;i ++){
            map = new HashMap<String, Object>();
            map.put(mFrom[0],new PositionIndex(i, str[i]));
            data.add(map);
        }

        tempData = data;

        // Counts and folder flags are dropped, so rows loaded this way show no badges.
        synchronized (mLock) {
            mData.clear();
            mData = tempData;
            mItemCounts = null;
            mItemFolderState = null;
            mUnfilteredData = null;
        }

        if (mFilter != null && mFilter instanceof SimpleFilter) {
            ((SimpleFilter) mFilter).filter("");
        }

        // Marks are indexed by the item's index in str, like counts. Null hides every mark view.
        mNeedMark = needMark;
    }

    public void setSplitString(String str) {
        mSplitString = str;
    }

    public String getSplitString(){
        return mSplitString;
    }

    public void setOnItemChangeListener(OnPopListItemChangeListener listener) {
        mItemChangeListener = listener;
    }

    /**
     * Stores each match text as is rather than as a PositionIndex, so bindView falls back to the
     * display position for index lookups. The layout id also goes into mTo, which only gives the
     * bind loop a length of one.
     */
    public PopupMultiTextAdapter(Context context, int itemLayoutResource, int dataNameId, CharSequence[] matchTexts) {
        List<? extends Map<String, ?>> data = null;
        Map<String, Object> map = null;
        List<Map<String, ?>> tdata = new ArrayList<Map<String, ?>>();
        String key = String.valueOf(dataNameId);

        for(int index = 0;index < matchTexts.length;index ++){
            map = new HashMap<String, Object>();
            map.put(key, matchTexts[index]);
            tdata.add(map);
        }

        data = tdata;

        mData = data;
        mResource = itemLayoutResource;
        mFrom = new String[1];
        mFrom[0] = key;
        mTo = new int[1];
        mTo[0] = itemLayoutResource;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public int getCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    public Object getItem(int position) {
        // Returns the row's map, not its text; positions out of range give null.
        if (position < 0 || position >= mData.size()) return null;
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * Reuses a recycled row when one is given, which is why bindView resets badge text, badge
     * visibility and mark visibility in both branches instead of relying on inflated defaults.
     */
    private View createViewFromResource(int position, View convertView,ViewGroup parent, int resource) {
        View v;
        if (convertView == null) {
            v = mInflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);

        if (mMinHeight >= 0) {
            v.setMinimumHeight(mMinHeight);
        }

        return v;
    }

    private void bindView(int position, View view){
        final Map dataSet = mData.get(position);
        if (dataSet == null) {
            return;
        }

        final ViewBinder binder = mViewBinder;
        final String[] from = mFrom;
        final int[] to = mTo;
        // The to array only supplies the loop count; with the constructor's arrays the loop runs
        // once and binds mFrom[0] onto the row view itself.
        final int count = to.length;

        View v = null;

        for (int i = 0; i < count; i++) {
            v = view;
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                // A PositionIndex becomes its text through toString.
                String text = data == null ? "" : data.toString();
                int index = position;

                // The index defaults to the display position. A PositionIndex value carries its
                // own position from updateData or collapse mode; counts, folder flags and marks
                // are read at that index, and that is what the badge click reports.
                if(data != null && data instanceof PositionIndex){
                    index = ((PositionIndex) data).getPosition();
                }

                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                // A binder that returns true takes over the row completely, and the default
                // binding below is skipped.
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);
                }

                if (!bound) {
                    if (v instanceof CheckedLayout) {
                        int counts = 0;
                        if (mItemCounts != null){
                            counts = mItemCounts[index];
                        }

                        boolean isFolder = false;
                        if (mItemFolderState != null) {
                            isFolder = mItemFolderState[index];
                        }

                        final CheckedLayout compleyView;
                        compleyView = (CheckedLayout) v;

                        compleyView.setText(text, mMatchStr, mSplitString);

                        if (mListItemAttr != -1) {
                            compleyView.setCheckedAttribute(mListItemAttr);
                        }

                        if (mItemCounts != null && mItemFolderState != null) {
                            compleyView.getTextImageView().setTag(new Integer(index));
                        }

                        // A count of n shows n-1 on the badge, so 3 shows 2; counts of 0 or 1 hide
                        // the badge and clear its text. Each bind sets a fresh click listener,
                        // which reads the index from the view tag at click time.
                        if (counts > 1) {
                            counts--;
                            compleyView.getTextImageView().setVisibility(View.VISIBLE);
                            compleyView.getTextImageView().setText(Integer.valueOf(counts).toString());
                            compleyView.getTextImageView().setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // Exceptions thrown by the listener are printed and not passed
                                    // on.
                                    try {
                                        Object obj = view.getTag();
                                        if (obj instanceof Integer) {
                                            if (mItemChangeListener != null){
                                                mItemChangeListener.onItemChanged((Integer)obj);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            compleyView.getTextImageView().setVisibility(View.GONE);
                            compleyView.getTextImageView().setText("");
                        }

                        // Read at the original index; when there are no marks, or the flag is
                        // false, the mark view is hidden.
                        if(mNeedMark != null && mNeedMark[index]){
                            compleyView.getMarkView().setVisibility(View.VISIBLE);
                        }else{
                            compleyView.getMarkView().setVisibility(View.GONE);
                        }
                    } else if (v instanceof CheckedMultiTextView) {
                        final CheckedMultiTextView tv = (CheckedMultiTextView)v;
                        tv.setText(text, mMatchStr, mSplitString);
                        if (mListItemAttr != -1) {
                            tv.setCheckedAttribute(mListItemAttr);
                        }
                    }else {
                        // Any other row view class is rejected unless the binder handled it.
                        throw new IllegalStateException(v.getClass().getName() + "<unknown type>");
                    }
                }
            }
        }
    }

    public Filter getFilter() {
        // Created lazily and kept, so the rows copied for filtering persist across calls.
        if (mFilter == null) {
            mFilter = new SimpleFilter();
        }
        return mFilter;
    }

    /**
     * Receives the raw row value and its text; returning true means the view is already bound.
     */
    public static interface ViewBinder {
        boolean setViewValue(View view, Object data, String textRepresentation);
    }

    /**
     * @infomation
     * 		 The structure to store key point when using collapse mode.
     */
    private class PositionIndex {

        /**
         * Index of the string in the array given to updateData, kept while filtering drops rows.
         */
        int position;
        CharSequence text;

        PositionIndex(int index,CharSequence str){
            position = index;
            text = str;
        }

        public String toString(){
            // This text is what rows display and what filtering and convertResultToString match
            // against.
            return text.toString();
        }

        public int getPosition(){
            return position;
        }
    }

    /**
     * <p>An array filter constraints against a text.</p>
     *
     */
    private class SimpleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            final ArrayList<Map<String, ?>> unfiltered;
            // Takes the copy under the lock on the first run after a data change, then copies it
            // again so matching runs without holding the lock.
            synchronized (mLock) {
                if (mUnfilteredData == null) {
                    mUnfilteredData = new ArrayList<Map<String, ?>>(mData);
                }
                unfiltered = new ArrayList<Map<String, ?>>(mUnfilteredData);
            }

            // A null or empty prefix returns every copied row.
            if (prefix == null || prefix.length() == 0) {

                ArrayList<Map<String, ?>> list = unfiltered;
                results.values = list;
                results.count = list.size();

            } else {
                // Matching is a case-insensitive substring search within each segment. With a
                // space separator, "Alpha Beta" splits into "Alpha" and "Beta", and the prefix
                // "ET" matches through "beta".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Map<String, ?>> unfilteredValues = unfiltered;
                int count = unfilteredValues.size();

                ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

                for (int i = 0; i < count; i++) {

                    Map<String, ?> multiTextMap = unfilteredValues.get(i);

                    if(multiTextMap != null){

                        for(int j = 0, k = mTo.length;j < k;j ++){

                            String sampleText;
                            Object sampleTextObj = multiTextMap.get(mFrom[j]);

                            if(sampleTextObj instanceof PositionIndex){
                                sampleText = ((PositionIndex) sampleTextObj).toString();
                            }else{
                                // Rows from the constructor hold the match text itself.
                                sampleText = sampleTextObj.toString();
                            }

                            String[] samepleTextLowerCase = sampleText.split(mSplitString);
                            boolean matchFound = false;
                            for(String name: samepleTextLowerCase){
                                // Each segment is trimmed before matching, so spaces around
                                // separators do not block a match.
                                if(name.trim().toLowerCase().indexOf(prefixString) >= 0){
                                    matchFound = true;
                                    break;
                                }
                            }

                            if (matchFound) {
                                newValues.add(multiTextMap);
                                // One matching key is enough, so the row is added only once.
                                break;
                            }
                        }

                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the shown rows but leaves the copy untouched, so a later constraint still
            // searches every row.
            mData = (List<? extends Map<String, ?>>) results.values;

            // An empty result invalidates the list instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Returns the first segment of the row text, so "Alpha Beta" with a space separator
            // gives "Alpha". A null or empty text gives an empty string, and values that are not
            // maps use the default conversion.
            if (resultValue == null) return "";
            if (resultValue instanceof Map) {

                String sampleText = null;
                CharSequence text = null;

                Object sampleTextObject = (Object)((Map) resultValue).get(mFrom[0]);

                if(sampleTextObject instanceof PositionIndex){
                    sampleText = ((PositionIndex) sampleTextObject).toString();
                }else{
                    sampleText = (String) sampleTextObject;
                }

               if(sampleText == null || sampleText.equals("")){
                   text = "";
               }else{
                    String[] samepleTextLowerCase = sampleText.split(mSplitString);

                    if(samepleTextLowerCase.length != 0){
                        text = samepleTextLowerCase[0];
                    }else{
                        text = "";
                    }
               }

                return text;
            }else{
                return super.convertResultToString(resultValue);
            }
        }

    }
}
