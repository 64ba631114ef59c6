package com.home.mega.launcher.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Vertical index bar that draws one label per section. Labels found in visibleItems use the bold
 * paint. A touch picks a section and is passed to the IIndexBarFilter.
 */
public class IndexBarView extends View {
	ArrayList<ApplicationInfo> mListItems;
	public ArrayList<Integer> mListSections;
	ArrayList<String> visibleItems, appNameList;
	float mSideIndexY, mIndexbarMargin;
	int mCurrentSectionPosition;
	Paint mSelectedPaint, mIndexPaint;
	boolean mIsIndexing = false;
	IIndexBarFilter mIndexBarFilter;
	String TAG= "IndexBarView";
	Context mContext;
	
	/**
	 * Two parameterized constructor
	 * 
	 * @param context
	 * @param attributeSet
	 */
	public IndexBarView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// -1 means no section is selected.
		mCurrentSectionPosition = -1;
		mContext = context;
	}

	public IndexBarView(Context context) {
		super(context);
		mCurrentSectionPosition = -1;
		mContext = context;
	}
	
	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCurrentSectionPosition = -1;
        mContext = context;
	}
	
	/**
	 * This method used to set all data related to IndexBar
	 * @param listView
	 * @param listItems
	 * @param sections
	 * @param appNameList
	 */
	public void setData(PinnedHeaderListView listView, ArrayList<ApplicationInfo> listItems, ArrayList<Integer> sections, ArrayList<String> appNameList) {
		// Touch handling divides by mListSections.size(), so this must run before any touch.
		this.mIndexBarFilter = listView;
		if (mListItems != null) {
			mListItems.clear();
		}
		if (mListSections != null) {
			mListSections.clear();
		}
		// LinkedHashSet drops duplicates and keeps the order of first occurrence, so sections [0,
		// 0, 5] become [0, 5].
		mListItems = new ArrayList<ApplicationInfo>(new LinkedHashSet<ApplicationInfo>(listItems));
		mListSections = new ArrayList<Integer>(new LinkedHashSet<Integer>(sections));
        // Indexed by section value, so this needs an entry for every value in sections.
        this.appNameList = new ArrayList<String>(appNameList);
		// Stays empty until setCurrentSelectedItems is called, so nothing is highlighted at first.
		visibleItems = new ArrayList<String>();
		mIndexbarMargin = mContext.getResources().getDimension(R.dimen.index_bar_view_margin);
		mIndexPaint = new Paint();
		mIndexPaint.setColor(mContext.getResources().getColor(R.color.extra_light_grey));
		mIndexPaint.setAntiAlias(true);
		mIndexPaint.setTextSize(mContext.getResources().getDimension(R.dimen.index_bar_view_text_size));
		mSelectedPaint = new Paint();
		mSelectedPaint.setColor(mContext.getResources().getColor(R.color.white_color));
		mSelectedPaint.setAntiAlias(true);
		mSelectedPaint.setFakeBoldText(true);
		mSelectedPaint.setTextSize(mContext.getResources().getDimension(R.dimen.index_bar_view_selected_text_size));
	}
	
	public void setCurrentSelectedItems(ArrayList<String> currentListSectionItem) {
		// Kept by reference and does not trigger a redraw.
		this.visibleItems = currentListSectionItem;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
    protected void onDraw(Canvas canvas) {
        // Each section gets an equal slot between the top and bottom margins. With height 500,
        // margin 10 and 5 sections, each slot is 96 px. paddingTop centres the text within its
        // slot.
        if (mListSections != null && mListSections.size() > 1) {
            float sectionHeight = getMeasuredHeight() - 2 * mIndexbarMargin;
            // get single section Height
            sectionHeight = sectionHeight / mListSections.size();
            float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;

            for (int i = 0; i < mListSections.size(); i++) {
            	int sectionPosition= mListSections.get(i).intValue();
            	
            	// if not section position then don't draw anything
            	if (sectionPosition < 0) continue;
            	// Draw Text
            	String sectionText= getSectionText(sectionPosition);
            	// get start point of text 
            	float paddingLeft= (getMeasuredWidth() - mIndexPaint.measureText(sectionText)) / 2;
            	
            	if (visibleItems.contains(sectionText)) {
            		canvas.drawText(sectionText, paddingLeft, mIndexbarMargin + i * sectionHeight + paddingTop + mIndexPaint.descent(), mSelectedPaint);
            	} else {
            		canvas.drawText(sectionText, paddingLeft, mIndexbarMargin + i * sectionHeight + paddingTop + mIndexPaint.descent(), mIndexPaint);
            	}
            }
        }
        super.onDraw(canvas);
    }
    
    /**
     * This method used to get a text from section position
     * @param sectionPosition
     * @return
     */
    public String getSectionText(int sectionPosition) {
		return appNameList.get(sectionPosition);
	}
    
	/**
	 * This method used to diced whether coordinate is in section bar
	 * @param x
	 * @param y
	 * @return
	 */
	boolean contains(float x, float y) {
        // Determine if the point is in index bar region, which includes the right margin of the bar
        return x >= getLeft() && y >= getTop() && y <= getTop() + getMeasuredHeight();
    }
	
	/**
	 * This method is responsible to work with Y coordinate
	 * @param sideIndexY
	 */
	public void filterListItem(float sideIndexY) {
        // y is in parent coordinates, hence the subtraction of getTop(). With top 0, margin 10,
        // height 500 and 5 sections, y = 250 gives 240 / 96 = 2.5, which becomes 2. The cast
        // truncates toward zero, so a y less than one slot above the first slot still gives 0.
        // Results outside the range are ignored.
        mSideIndexY = sideIndexY;
        mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mIndexbarMargin) / ((getMeasuredHeight() - (2 * mIndexbarMargin)) / mListSections.size()));
        if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListSections.size()) {
        	int sectionPosition = mListSections.get(mCurrentSectionPosition);
            String sectionText = appNameList.get(sectionPosition);

            mIndexBarFilter.filterList(mSideIndexY, sectionPosition, sectionText);
        }
    }
	
	/**
	 * This get and set method used to get and set current selected section
	 * @param sectionPosition
	 */
	public void setmCurrentSectionPosition(int sectionPosition) {
		mCurrentSectionPosition = sectionPosition;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN inside the bar starts indexing and consumes the event. A move outside clears
        // the selection but keeps indexing, so moving back in resumes. ACTION_UP ends indexing.
        // All other cases return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (contains(event.getX(), event.getY())) {
                    mIsIndexing = true;
                    filterListItem(event.getY());
                    return true;
                }
                mCurrentSectionPosition = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    // If this event moves inside index bar
                    if (contains(event.getX(), event.getY())) {
                        // Determine which section the point is in, and move the list to that section
                        filterListItem(event.getY());
                        return true;
                    } else {
                        mCurrentSectionPosition = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSectionPosition = -1;
                }
                break;
        }
        return false;
    }
}
