/*
 * Builds a sort-and-filter section header with an icon label, a "filter by" line, a summary of the
 * current filter, a remove link, an expand or collapse image and a divider. setFilter stores a
 * ProspectFilter and refreshes the two text lines from its title and description, so refreshViews
 * needs setFilter to have run first. The other methods each set the text, visibility or listener
 * of a single part. It works like FilterSectionHeaderView, but uses a different layout, has no
 * main title and uses currently_filtered_by for the summary.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

public class SortFilterSectionHeaderView extends RelativeLayout {
    TextView mFilterByTV, mCurrentlyFilteredByTV, mRemoveFilterTV;
    TextView mFilterImage;
    ImageView mOpenFilterIV;
    View mDividerView;

    /**
     * This is set only by setFilter and read by refreshViews; it is null before that.
     */
    private ProspectFilter mFilter;

    public SortFilterSectionHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SortFilterSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortFilterSectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_sortfilter_section_header, this);

        mOpenFilterIV = findViewById(R.id.imageview_open_filter);
        mFilterImage = findViewById(R.id.textview_filter_image);
        mFilterByTV = findViewById(R.id.textview_filter_by);
        mCurrentlyFilteredByTV = findViewById(R.id.textview_current_filter);
        mRemoveFilterTV = findViewById(R.id.textview_remove_filters);
        mDividerView = findViewById(R.id.dividerView);
    }

    public void setOnOpenListener(ProspectFilter filter, OnClickListener listener) {
        // A shared click listener can find out which filter's image was tapped through the view's
        // getTag().
        mOpenFilterIV.setTag(filter); //View must have filter reference
        mOpenFilterIV.setOnClickListener(listener);
    }

    public void setActionCloseGone(boolean isGone) {
        mOpenFilterIV.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public void setRemoveText(String text) {
        mRemoveFilterTV.setText(text);
    }
	
	public void setRemoveViewGone() {
		mRemoveFilterTV.setVisibility(View.GONE);
	}

    public void setFilterByText(String text) {
        mFilterByTV.setText(getResources().getString(R.string.filter_by_s, text));
    }

    /**
     * This always makes the image visible and uses show only to choose between the collapse and
     * expand icons.
     */
    public void showActionClose(boolean show) {
        mOpenFilterIV.setVisibility(View.VISIBLE);

        if (show) {
            mOpenFilterIV.setImageResource(R.drawable.ic_collapse);
        } else {
            mOpenFilterIV.setImageResource(R.drawable.ic_expand);
        }
    }

    /**
     * INVISIBLE keeps the label's space, unlike setGoneFilterImageView, which removes it.
     */
    public void showFilterImageView(boolean show) {
        mFilterImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showDividerView(boolean show) {
        mDividerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showRemoveView(boolean show) {
        mRemoveFilterTV.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showFilterByTV(boolean show) {
        mFilterByTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCurrentFilterTV(boolean show) {
        mCurrentlyFilteredByTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty or null text falls back to no_filters_currently in the primary text color; otherwise
     * the text fills currently_filtered_by in colorPrimaryDark.
     */
    public void setCurrentFilterText(String text) {
        if (text != null && !text.isEmpty()) {
            mCurrentlyFilteredByTV.setText(getResources().getString(R.string.currently_filtered_by, text));
            mCurrentlyFilteredByTV.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            mCurrentlyFilteredByTV.setText(getResources().getString(R.string.no_filters_currently));
            mCurrentlyFilteredByTV.setTextColor(getResources().getColor(R.color.textColorPrimary));
        }
    }

    public void setFilter(ProspectFilter filter) {
        mFilter = filter;
        refreshViews();
    }

    /**
     * This overrides the listener set by setOnOpenListener, but leaves its filter tag in place.
     */
    public void setOnActionCloseListener(OnClickListener listener) {
        mOpenFilterIV.setOnClickListener(listener);
    }

    public void setOnRemoveFiltersListener(OnClickListener listener) {
        mRemoveFilterTV.setOnClickListener(listener);
    }

    /**
     * The texts are set once from the filter, so call this again after its values change.
     */
    public void refreshViews() {
        setFilterByText(mFilter.getTitle());
        setCurrentFilterText(mFilter.getDescriptionFromValues());
    }

    /**
     * The icon is tinted with imageTintGrey and placed above the mFilterImage text as its top
     * compound drawable.
     */
    public void setFilterImageView(int drawableResId) {
        //Do this to change image color
        Drawable img = getResources().getDrawable(drawableResId);
        Utils.mutateDrawableWithTint(img, getResources().getColor(R.color.imageTintGrey));
        mFilterImage.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
    }

    /**
     * This sets the text of the same TextView that carries the icon, so the title shows under the
     * image.
     */
    public void setFilterImageTitle(int resId) {
        mFilterImage.setText(resId);
    }

    public void setGoneActionClose() {
        mOpenFilterIV.setVisibility(View.GONE);
    }

    public void setGoneFilterImageView() {
        mFilterImage.setVisibility(View.GONE);
    }

    public void setGoneDividerView() {
        mDividerView.setVisibility(View.GONE);
    }

    public void setGoneRemoveView() {
        mRemoveFilterTV.setVisibility(View.GONE);
    }

}
