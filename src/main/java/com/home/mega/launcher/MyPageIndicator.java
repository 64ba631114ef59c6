/*
 * A page indicator built on PageIndicatorView that takes its colour, style, radius and animation
 * from the launcher's shared preferences and theme resources. These are read once in the
 * constructor, and calling setIndicatorColor or setIndicatorStyle reads them again. A PagedView
 * sends page scroll and selection callbacks, which update mCurrentPage and pass on to the base
 * class. The base class gets mCurrentPage back through a CurrentItemListener. A tap left or right
 * of the centre asks the attached PagedView to snap one page over. The current page is kept across
 * state saving through SavedState.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.home.mega.launcher.settings.IndicatorSetFrag;
import com.rd.CurrentItemListener;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

public class MyPageIndicator  extends PageIndicatorView {
    /**
     * Stored in mActivePointerId when no pointer is being tracked, both at start and after each
     * ACTION_UP or ACTION_CANCEL that falls through to the reset.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Set only when the custom style is chosen, and handed to the base class on every
     * setIndicatorStyle call.
     */
    Drawable currentPageDrawable;
    Drawable defaultPageDrawable;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Values for currentIndicatorPosition. The constructor starts with CURRENT_BELOW, and the
     * custom style replaces it with the theme's integer.
     */
    private final int CURRENT_ON_TOP = 1;
    private final int CURRENT_BELOW = 2;
    /**
     * Number of pages, set through setCount. While it is 0, onTouchEvent returns false for any
     * event the base class declines.
     */
    public int count = 0;
    Context context;
    /**
     * Only stored by setInfinite. It reaches the base class on the next setCount call.
     */
    boolean isInfinite;
    /**
     * Target of tap navigation. While it is null, taps in the side zones are still consumed but
     * move nothing.
     */
    PagedView mPagedView;
    String TAG = "Launchers.MyPageIndicator";
    /**
     * X of the tracked pointer. It is set on down and pointer changes, and moves with the finger
     * only once a drag has begun.
     */
    private float mLastMotionX = -1;
    private int mScrollState;
    private int currentIndicatorPosition;
    /**
     * Lets the base class ask for the page this subclass tracks, which changes with scroll,
     * selection, restore and setCurrentItem.
     */
    CurrentItemListener currentItemListener = new CurrentItemListener() {
        @Override
        public int getCurentITem() {
            return mCurrentPage;
        }
    };
    /**
     * Paging touch slop scaled for the screen density. Horizontal travel beyond it turns a touch
     * into a drag.
     */
    private int mTouchSlop;
    SharedPreferences preferences;
    private int indicatorStyle;
    /**
     * mCentered and mSnap start from boolean resources. After that, mSnap is cleared by each
     * scroll callback and set by each selection.
     */
    private boolean mCentered;
    private boolean mSnap;
    private int mOrientation;
    private int mCurrentPage;
    private float mPageOffset;
    private int mSnapPage;
    /**
     * Indicator radius in pixels, taken either from the theme drawable's width or from the default
     * radius dimension.
     */
    private float mRadius;
    /**
     * Set once a move passes the slop. It stops the release from counting as a tap and is cleared
     * on up or cancel.
     */
    private boolean mIsDragging;
    private int mActivePointerId = INVALID_POINTER;

    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public MyPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In a layout editor preview the constructor stops here, so none of the preference or
        // theme reads below run.
        if (isInEditMode()) return;
        // Installed before anything else so the base class can query mCurrentPage from the start.
        setCurrentItemListener(currentItemListener);
        //Load defaults from resources

        final Resources res = getResources();
        this.context = context;
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        mOrientation = defaultOrientation;
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        mPaintStroke.setStrokeWidth(defaultStrokeWidth);

        mCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        mSnap = res.getBoolean(R.bool.default_circle_indicator_snap);
        // Must be assigned before the animation lookup and the two setter calls at the end, which
        // all read it.
        preferences = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        // Default that setIndicatorStyle may replace when the custom style is active.
        currentIndicatorPosition = CURRENT_BELOW;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintFill.setStyle(Paint.Style.FILL);

        String defaultAnim = getResources().getString(R.string.default_indicator_anim);
        // The stored value is the exact name of an AnimationType constant. valueOf throws
        // IllegalArgumentException for any string that matches no constant, including the resource
        // default.
        String animType = preferences.getString(IndicatorSetFrag.INDICATOR_ANIMATION, defaultAnim);
        setAnimationType(AnimationType.valueOf(animType));

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // Colour, then style. Both methods read preferences, so they must run after it is
        // assigned.
        setIndicatorColor();
        setIndicatorStyle();
    }

    /**
     * The selected dots use the stored colour, white if none is stored. The unselected dots use
     * the same RGB at alpha 100 of 255. For example, white gives argb(100, 255, 255, 255), which
     * is roughly 39% opaque.
     */
    public void setIndicatorColor() {
        int color = preferences.getInt(IndicatorSetFrag.INDICATOR_COLOR, Color.WHITE);
        setSelectedColor(color);

        setUnselectedColor(Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    public void setCurrentItemListener(CurrentItemListener currentItemListener) {
        super.setCurrentItemListener(currentItemListener);
    }

    /**
     * With the custom style, the radius is the default drawable's intrinsic width, capped by
     * falling to 70% of the default radius when larger. For example, with a default of 10 px, a 24
     * px drawable gives 7 px and an 8 px drawable keeps 8 px. Any other style uses the default
     * radius dimension.
     */
    public void setIndicatorStyle() {
        indicatorStyle = preferences.getInt(IndicatorSetFrag.INDICATOR_STYLE, IndicatorSetFrag.INDICATOR_STYLE_CUSTOM);
        setIndicatorStyle(indicatorStyle);
        if (indicatorStyle == IndicatorSetFrag.INDICATOR_STYLE_CUSTOM) {
            currentPageDrawable = ThemeResourses.getResourseDrawable("current_page_indicator", context);
            defaultPageDrawable = ThemeResourses.getResourseDrawable("default_page_indicator", context);
            // Requires the theme to supply a default_page_indicator drawable, because its width is
            // read straight away.
            mRadius = defaultPageDrawable.getIntrinsicWidth();
            currentIndicatorPosition = ThemeResourses.getIntegerValue("currentIndicatorPosition", context);
        /*scale if larger than default*/
            float defaultRadius = getResources().getDimension(R.dimen.default_indicator_radius);
            if (mRadius > defaultRadius) {
                mRadius = defaultRadius * 0.7f;
            }
            setRadius(mRadius);
        } else {
            mRadius = getResources().getDimension(R.dimen.default_indicator_radius);
            setRadius(mRadius);
        }
        // Outside the custom style these fields still hold the drawables from an earlier custom
        // call, or null if none was ever loaded.
        setCurrentPageDrawable(currentPageDrawable);
        setDefaultPageDrawable(defaultPageDrawable);
        invalidate();
    }

    /**
     * Only HORIZONTAL and VERTICAL are accepted; any other value throws and leaves the orientation
     * unchanged.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
            case LinearLayout.VERTICAL:
                mOrientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // wrap the current page into range instead of drawing an invalid state
        if(mCurrentPage >= count && count > 0) {
            // setCurrentItem invalidates, so the wrapped page is drawn on the next pass and this
            // pass draws nothing. With no pages there is nothing to wrap.
            setCurrentItem(0);
        }else if(mCurrentPage<0) {
            // A negative page wraps to the last one: with count 4, page -1 becomes 3. As in the
            // branch above, this pass draws nothing.
            setCurrentItem(count-1);
        } else {
            // Only an in-range page reaches the base class drawing.
            super.onDraw(canvas);
        }
    }

    /**
     * The base class sees each event first. If it consumes the event, none of the pointer tracking
     * below runs for it. Once count is above zero every event returns true, so the view keeps
     * receiving the whole gesture.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if (count == 0)
            return false;
        // Masking removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match their cases.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mLastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsDragging) {
                    // a tap left or right of the centre area moves one page
                    float w = getWidth();
                    // The centre zone is a third of the width. With width 600, a is 300 and b is
                    // 100. A release below x 200 goes back and one above x 400 goes forward. The
                    // first page has no back move and the last has no forward move, so those fall
                    // through to the reset.
                    float a = w / 2;
                    float b = w / 6;
                    if (mCurrentPage > 0 && ev.getX() < a - b) {
                        // A cancel in a side zone is consumed without moving. The early return
                        // skips the reset below, but mIsDragging is already false here and
                        // ACTION_DOWN replaces the pointer id.
                        if (action != MotionEvent.ACTION_CANCEL) {
                            movetoPage(mCurrentPage - 1);
                        }
                        return true;
                    } else if (mCurrentPage < count - 1 && ev.getX() > a + b) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            movetoPage(mCurrentPage + 1);
                        }
                        return true;
                    }
                }
                mIsDragging = false;
                mActivePointerId = INVALID_POINTER;
                break;

            case MotionEvent.ACTION_MOVE:
                // If the tracked pointer is not in this event, the index is -1. Any exception from
                // reading its x is printed and the move is ignored.
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                        mActivePointerId);

                try {
                    final float x = MotionEventCompat.getX(ev, activePointerIndex);
                    final float deltaX = x - mLastMotionX;

                    // mLastMotionX moves only during a drag, so before that deltaX is measured
                    // from the down point. With slop 16 and a down at x 100, x 110 is no drag,
                    // while x 120 starts one and becomes the new reference.
                    if (!mIsDragging) {
                        if (Math.abs(deltaX) > mTouchSlop) {
                            mIsDragging = true;
                        }
                    }

                    if (mIsDragging) {
                        mLastMotionX = x;
                    }
                } catch (IllegalArgumentException ignored) {
                    ignored.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // A new finger takes over tracking, and its x becomes the reference point.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                mLastMotionX = MotionEventCompat.getX(ev, index);
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the tracked finger lifts, tracking moves to index 1 if it was at index
                    // 0, otherwise to index 0. The x is then read again from that pointer.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                mLastMotionX = MotionEventCompat.getX(ev,
                        MotionEventCompat.findPointerIndex(ev, mActivePointerId));
                break;
        }
return true;
    }

    /**
     * Does nothing until setPagedView has supplied a view.
     */
    private void movetoPage(int i) {
        if (mPagedView != null) mPagedView.snapToPage(i);
    }

    /**
     * Stores the navigation target, then tells the base class that a page view is attached.
     */
    public void setPagedView(PagedView pagedView) {
        this.mPagedView = pagedView;
        super.setPageView();
    }

    public void setCount(int count) {
        this.count = count;
        // Passes the stored infinite flag before the count, so a setInfinite call only takes
        // effect here.
        super.setIsInfinite(isInfinite);
        super.setCount(count);
        this.invalidate();
    }

    /**
     * Maps integer codes to animations, and the codes are not in enum order: 5 is FILL, 6
     * THIN_WORM, 7 DROP and 8 SWAP. Any unknown code, such as 9 or -1, gives NONE.
     */
    public void setAnimationType(int animationType) {
        switch (animationType) {
            case 0:
                setAnimationType(AnimationType.NONE);
                break;

            case 1:
                setAnimationType(AnimationType.COLOR);
                break;

            case 5:
                setAnimationType(AnimationType.FILL);
                break;

            case 2:
                setAnimationType(AnimationType.SCALE);
                break;

            case 3:
                setAnimationType(AnimationType.WORM);
                break;

            case 4:
                setAnimationType(AnimationType.SLIDE);
                break;

            case 8:
                setAnimationType(AnimationType.SWAP);
                break;

            case 6:
                setAnimationType(AnimationType.THIN_WORM);
                break;

            case 7:
                setAnimationType(AnimationType.DROP);
                break;

            default:
                setAnimationType(AnimationType.NONE);
                break;
        }
    }

    public void setInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
    }

    public boolean isInfinite() {
        return isInfinite;
    }

    /**
     * Only stores the page and redraws. It neither moves the PagedView nor calls setSelection.
     */
    public void setCurrentItem(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
        // Kept for the idle check in onPageSelected.
        mScrollState = state;
        super.onPageScrollStateChanged(state);
    }

    /**
     * Passes the offset on with a pixel offset of 0, and clears mSnap while a scroll is in
     * progress.
     */
    public void onPageScrolled(int position, float positionOffset) {
        mSnap=false;
        mCurrentPage = position;
        mPageOffset = positionOffset;
        super.onPageScrolled(mCurrentPage, positionOffset, 0);
    }

    public void onPageSelected(int position) {

        mSnap = true;

        // mSnap was just set to true, so this condition always passes and every selection is
        // applied, whatever the scroll state.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            setSelection(mCurrentPage);
            super.onPageSelected(mCurrentPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that did not come from onSaveInstanceState goes to the base class unchanged.
        if(!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        // The base class gets back the state it saved itself. The page is then restored into both
        // mCurrentPage and mSnapPage.
        super.onRestoreInstanceState(savedState.superState);

        mCurrentPage = savedState.currentPage;
        mSnapPage = savedState.currentPage;

        requestLayout();
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The base class state is nested inside SavedState instead of being replaced.
        SavedState savedState = new SavedState(superState);

        savedState.currentPage = mCurrentPage;

        return savedState;
    }

    /**
     * Holds the base class state as its own field, while BaseSavedState itself receives
     * EMPTY_STATE. The Parcel constructor and writeToParcel must read and write the same fields in
     * the same order: base data, superState, then currentPage.
     */
    static class SavedState extends BaseSavedState {
        Parcelable superState;
        int currentPage;

        /**
         * Constructor called from {@link MyPageIndicator#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(EMPTY_STATE);
            this.superState = superState;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Uses this class's loader to rebuild the nested state written by writeToParcel.
            superState = in.readParcelable(SavedState.class.getClassLoader());
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(superState, flags);
            dest.writeInt(currentPage);
        }

        /**
         * The framework uses this creator to rebuild SavedState from a Parcel when state is
         * restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
