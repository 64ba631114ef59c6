/*
 * Supplies rows and sticky section headers for a list of ApplicationInfo items, with an uninstall
 * mode in which non-system apps get checkboxes. The constructor and setData copy the incoming
 * lists, dropping duplicate items and section positions while keeping order, and read font,
 * icon-base and label-colour settings from shared preferences. getView then binds title, typeface,
 * icon, checkbox and notification badge to a recycled ViewHolder. Header ids and header views both
 * come from the first character of each title, so neighbouring rows with the same initial share a
 * header. Checkbox changes feed uninstallList and a running count that is pushed to the launcher's
 * drawer, and clearList resets both.
 */
package com.home.mega.launcher.search;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.AppsCustomizeDrawerLayout;
import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.stickyheader.StickyGridHeadersSimpleAdapter;
import com.rey.material.widget.CheckBox;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PinnedHeaderAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, AbsListView.OnScrollListener,
        IPinnedHeader, Filterable {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = 1;
    public boolean uninstall = false;
    public int font;
    public boolean showBase;
    public int textColor;
    /**
     * Number of apps in uninstallList as tracked by checkedChangeListener; only clearList sets it
     * back to zero.
     */
    int count = 0;
    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;
    String previousHeader;
    Typeface recentTypeFace;
    Context mContext;
    ArrayList<String> appNameList;
    ArrayList<Integer> mListSectionPos;
    ArrayList<ApplicationInfo> mListItems;
    LayoutInflater mLayoutInflater;
    AppsCustomizeDrawerLayout.ListFilter listFilter;
    String TAG = "PinnedHeaderAdapter";
    SharedPreferences preferences;
    Drawable transparentDrawable;
    Drawable ic_launcher;
    List<ApplicationInfo> uninstallList;
    int iconSize;
    int sInnerIconSize;
    int searchHeadSize;
    AnimatorSet animatorSet;
    Animation animation;
    /**
     * Badge counts keyed by package name; starts empty so getView's lookup works when the
     * constructor is given null.
     */
    HashMap<String, Integer> notificationList = new HashMap<>();
    ExecutorService executorService;
    Handler handler = new Handler();
    ArrayList<Typeface> typefaceArray;
    ViewHolder holder = null;
    private PackageManager mPackageManager;
    /**
     * Toggles the row's item in uninstallList only when the new state differs from the item's
     * stored flag, so setChecked calls made by getView while rebinding, which match the flag,
     * leave the list alone. The position comes from the checkbox tag, and the count is pushed to
     * the drawer on every call, which casts mContext to Launcher.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
            if (compoundButton.getId() == R.id.uninstall) {
                int position = (int) compoundButton.getTag();
                ApplicationInfo item = getItem(position);

                if (state != item.isChecked()) {
                    if (uninstallList.contains(item)) {
                        uninstallList.remove(item);
                        item.setChecked(false);
                        count--;
                    } else {
                        item.setChecked(true);
                        uninstallList.add(item);
                        count++;
                    }
                }
                ((Launcher) mContext).mAppsCustomizeDrawer.setSelectedNumber(count);
            }
        }
    };

    public PinnedHeaderAdapter(Context mContext) {

    }

    public PinnedHeaderAdapter(Context context, ArrayList<ApplicationInfo> listItems, ArrayList<Integer> sectionPos,
                               ArrayList<String> appNameList,
                               HashMap<String, Integer> notificationList) {

        this.mContext = context;

        this.executorService = Executors.newFixedThreadPool(5);
        // A LinkedHashSet drops duplicate items by equals and keeps first-seen order, so [A, B, A]
        // becomes [A, B]; the same is done for section positions below.
        this.mListItems = new ArrayList<>(new LinkedHashSet(listItems));
        this.mListSectionPos = new ArrayList<>(new LinkedHashSet(sectionPos));
        this.appNameList = new ArrayList<>(appNameList);
        // With a null argument the field keeps its empty default.
        if (notificationList != null) {
            this.notificationList = new HashMap<>(notificationList);
        }
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        preferences = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        mPackageManager = mContext.getPackageManager();
        // Must run before any getView call, which indexes typefaceArray with font.
        setTypeface();
        // font indexes typefaceArray: 0 means Typeface.DEFAULT and n means the (n-1)th entry of
        // font_files.
        font = preferences.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
        textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);


        // An icon-sized bitmap copy of the background drawable, used as the Picasso placeholder
        // and as the first top compound drawable of each row.
        transparentDrawable = getTransparentDrawable(R.drawable.appcustomize_bg);

        ic_launcher = mContext.getResources().getDrawable(R.drawable.ic_launcher);


        uninstallList = new ArrayList<>();
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.wave);

        animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_alpha);
    }

    /**
     * Builds typefaceArray with Typeface.DEFAULT at index 0 and then one typeface per font_files
     * asset, so it holds fonts.length + 1 entries; recentTypeFace is loaded on its own for the '@'
     * header and the list view.
     */
    public void setTypeface() {
        String[] fonts = mContext.getResources().getStringArray(R.array.font_files);
        typefaceArray = new ArrayList<>();
        recentTypeFace = Typeface.createFromAsset(mContext.getAssets(), "Entypo.otf");
        typefaceArray.add(Typeface.DEFAULT);
        for (int i = 0; i < fonts.length; i++) {
            typefaceArray.add(Typeface.createFromAsset(mContext.getAssets(), fonts[i]));
        }
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    public void setUninstall(boolean status) {
        uninstall = status;
    }

    public boolean isUninstall() {
        return uninstall;
    }

    /*
    Your ListAdapter may be used with an AdapterView that also supports
    headers and/or footers. Return true for all items you want
    to be selectable, and false for items you don't want to be selectable.
    */

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    /**
     * Rows whose position is in mListSectionPos cannot be selected; with sections [0, 5], rows 0
     * and 5 are disabled.
     */
    public boolean isEnabled(int position) {
        return (!mListSectionPos.contains(position));
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the item layout; section headers come from getHeaderView instead.
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApplicationInfo applicationInfo = mListItems.get(position);
        int type = getItemViewType(position);

        // A missing view inflates row_view, a recycled view tagged with a ViewHolder reuses it,
        // and any other recycled view gets a new holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The position must be on the checkbox tag before setChecked below, because that call can
        // fire checkedChangeListener, which reads the tag.
        holder.uninstallView.setTag(position);

        switch (type) {
            case TYPE_ITEM:
                if (applicationInfo.title != null && applicationInfo.title.length() > 0) {
                    // A leading '@' or '#' marker is stripped for display, so "@Mail" shows
                    // "Mail"; a null or empty title leaves a recycled row's old text.
                    if (applicationInfo.title.charAt(0) == '@' || applicationInfo.title.charAt(0) == '#') {
                        holder.textView.setText(applicationInfo.title.substring(1));

                    } else {
                        holder.textView.setText(applicationInfo.title);
                    }
                }
                holder.textView.setTextColor(textColor);
                holder.textView.setTypeface(typefaceArray.get(font));
                // Rows without an intent skip icon, checkbox and badge binding.
                if (applicationInfo.intent != null) {
                    // The placeholder is set only once per view, reserving icon space above the
                    // label before Picasso fills it.
                    if (holder.textView.getCompoundDrawables()[1] == null) {
                        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, transparentDrawable, null, null);
                    }

                    // Loads the icon for the app's intent, passing the platform default app icon
                    // resource and the showBase setting, and shows transparentDrawable until it
                    // arrives.
                    Picasso.with().load(applicationInfo.intent, android.R.mipmap.sym_def_app_icon, showBase)
                            .placeholder(transparentDrawable).into(holder.textView, null);
                    // System apps never show the checkbox; INVISIBLE rather than GONE keeps every
                    // row the same size.
                    if (!applicationInfo.isSystemApp && isUninstall()) {
                        holder.uninstallView.setVisibility(View.VISIBLE);
                        holder.uninstallView.setChecked(applicationInfo.isChecked());
                    } else {
                        holder.uninstallView.setVisibility(View.INVISIBLE);
                    }

                    // An entry {package: 3} shows "3"; clearing the text for rows without an entry
                    // stops a recycled row from keeping an old count.
                    if (notificationList != null && notificationList.containsKey(applicationInfo.getPackageName())) {
                        holder.notificationView.setVisibility(View.VISIBLE);
                        holder.notificationView.setText(notificationList.get(applicationInfo.getPackageName()).toString());
                    } else {
                        holder.notificationView.setVisibility(View.INVISIBLE);
                        holder.notificationView.setText("");
                    }
                }

                break;

        }

        return convertView;
    }

    public Drawable getTransparentDrawable() {
        return transparentDrawable;
    }

    public Drawable getTransparentDrawable(int id) {
        // The side length comes from the saved ICON_SIZE preference and falls back to the
        // app_icon_size dimension when that is absent or not positive. The drawable is drawn onto
        // a blank ARGB bitmap of that size, which is wrapped in a BitmapDrawable.
        int size = (int) mContext.getResources().getDimension(R.dimen.app_icon_size);
        size = preferences.getInt(AppIconSizeActivity.ICON_SIZE, size);
        if (size <= 0) {
            size = (int) mContext.getResources().getDimension(R.dimen.app_icon_size);
        }
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable drawable = mContext.getResources().getDrawable(id);

        drawable.draw(c);

        return new BitmapDrawable(mContext.getResources(), b);
    }

    @Override
    public int getPinnedHeaderState(int pos) {
        // The pinned header is always reported gone, so configurePinnedHeader has nothing to set
        // up.
        return PINNED_HEADER_GONE;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
    }

    public int getCurrentSectionPosition(int position) {
        // Takes the upper-cased first character of the name at position and returns the index of
        // the first appNameList entry equal to that single letter, or -1 if there is none; a null
        // or empty name searches for "".
        String currentSectionText = appNameList.get(position) != null
                && appNameList.get(position).length() > 0 ? appNameList
                .get(position).substring(0, 1)
                .toUpperCase(Locale.getDefault()) : "";

        return appNameList.indexOf(currentSectionText);
    }

    /**
     * Getting the title depending on the position
     *
     * @param position int
     * @return String
     */
    public String getPinnedText(int position) {
        return appNameList.get(position) != null
                && appNameList.get(position).length() > 0 ? appNameList
                .get(position).substring(0, 1)
                .toUpperCase(Locale.getDefault()) : "";
    }

    /**
     * Go through the list according to mListSectionPos and process the next
     * section
     *
     * @param position section position in the list
     * @return position of the next section, or of this one if it is the last
     */
    public int getNextSectionPosition(int position) {
        // indexOf gives -1 for a position that does not start a section, and then the first
        // section position is returned.
        int section = mListSectionPos.indexOf(position);

        if (section + 1 < mListSectionPos.size())
            return
                    mListSectionPos.get(section + 1);

        return mListSectionPos.get(section);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Each scroll event reapplies recentTypeFace to a PinnedHeaderListView.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).setTypeFace(recentTypeFace);
        }
    }

    @Override
    public Filter getFilter() {
        // Returns whatever setFilter stored, or null before it is called.
        return listFilter;
    }

    public void setFilter(AppsCustomizeDrawerLayout.ListFilter listFilter) {
        this.listFilter = listFilter;
    }

    /** A title's section: its first character upper-cased, or "#" for every title starting with a digit. */
    public static String section(CharSequence title) {
        return Character.isDigit(title.charAt(0)) ? "#" : title.subSequence(0, 1).toString().toUpperCase(Locale.getDefault());
    }

    /**
     * The header id is the code of the title's section (its uppercase first character, or '#'), so
     * rows sharing a first letter share a header. For example, "mail" gives 'M' = 77 and '@' titles give 64. A null title gives 0. A
     * non-null title must not be empty.
     */
    @Override
    public long getHeaderId(int position) {
        long headerID;
        CharSequence current = null;
        ApplicationInfo item = getItem(position);
        if (item.title != null) {
            if (item instanceof CharSequence)
                current = item.title.toUpperCase();
            else
                current = item.title.toUpperCase().toString();
            headerID = section(current).charAt(0);
        } else {
            headerID = 0;
        }
        return headerID;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CharSequence current = null;
        HeaderViewHolder holder;
        ApplicationInfo item = getItem(position);
        // A recycled header is cast to HeaderViewHolder, a tag that only this method sets.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // A null title leaves a recycled header's previous text.
        if (item.title != null) {

            if (item instanceof CharSequence)
                current = item.title.toUpperCase();
            else
                current = item.title.toUpperCase().toString();
            // An '@' title gets the glyph "N" in recentTypeFace at size 35 instead of a letter;
            // other titles show their section in the label font at size 20.
            if (current.subSequence(0, 1).equals("@")) {
                holder.textView.setTypeface(recentTypeFace);
                holder.textView.setText("N");
                holder.textView.setTextSize(35f);
            } else {
                holder.textView.setText(section(current));
                holder.textView.setTypeface(typefaceArray.get(font));
                holder.textView.setTextSize(20f);

            }
        }
        return convertView;
    }

    /**
     * Returns the live list, so callers see later checkbox changes.
     */
    public List<ApplicationInfo> getUninstallList() {
        return uninstallList;
    }

    public void clearList() {
        // Clears the selection and zeroes count together so the two stay in step.
        uninstallList.clear();
        count = 0;

    }

    /**
     * Replaces the row data with de-duplicated copies, re-reads label and icon-base settings so
     * preference changes show, and redraws. uninstallList, count and notificationList are kept.
     */
    public void setData(ArrayList<ApplicationInfo> listItems, ArrayList<Integer> sectionPos,
                        ArrayList<String> appNameList) {

        if (mListItems != null)
            mListItems.clear();

        mListItems = new ArrayList<>(new LinkedHashSet(listItems));
        mListSectionPos = new ArrayList<>(new LinkedHashSet(sectionPos));
        this.appNameList = new ArrayList<>(appNameList);

        font = preferences.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
        textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);

        notifyDataSetChanged();

    }

    public void updateNotification(HashMap<String, Integer> notificationList) {
        // Keeps the caller's map itself, not a copy, so its later changes appear on the next bind;
        // null hides every badge.
        this.notificationList = notificationList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the checkbox, label and badge once per row view and attaches checkedChangeListener
     * to the checkbox.
     */
    public class ViewHolder {
        public CheckBox uninstallView;
        public TextView textView;
        public TextView notificationView;

        public TextView searchHead;

        public ViewHolder(View view) {
            uninstallView = (CheckBox) view.findViewById(R.id.uninstall);
            textView = (TextView) view.findViewById(R.id.row_title);
            notificationView = (TextView) view.findViewById(R.id.notification);
            uninstallView.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    protected class HeaderViewHolder {
        public TextView textView;

        /**
         * Header labels are always white, whatever textColor holds.
         */
        HeaderViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.text1);
            textView.setTextColor(Color.WHITE);
        }
    }


}
