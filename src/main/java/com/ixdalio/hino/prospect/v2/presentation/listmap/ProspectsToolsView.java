/*
 * A toolbar built from an inflated layout that passes taps on the filter, sort, help, map/list and
 * search controls to one ProspectsToolsViewListener, while the host sends state back through
 * setters. Every constructor inflates the same layout and wires the click handlers. The listener
 * must be set with setProspectsToolsViewListener before the user taps anything, because each
 * handler calls it directly. Search also has local behaviour: the search icon toggles the search
 * panel and the keyboard, the search button sends the typed text, and the clear icon sends an
 * empty search and empties the field. The filter, sort and map/list icons change only when the
 * host calls the matching setter.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.R;

public class ProspectsToolsView extends FrameLayout {

    private ProspectsToolsViewListener mListener;

    public enum SWITCH_MODE {MODE_MAP, MODE_LIST};

    private ImageView mFilteredIV, mSortedIV, mSearchIV, mHelpIV, mMapOrListIV, mClearIV;
    private Button mSearchBU;
    private EditText mSearchET;
    private ViewGroup mSearchLayout;

    /**
     * Holds whatever setSwitchMode last stored and is returned unchanged by getSwitchMode; it
     * stays null until the host sets it.
     */
    private SWITCH_MODE mSwitchMode;

    public void setProspectsToolsViewListener(ProspectsToolsViewListener listener) {
        mListener = listener;
    }

    public ProspectsToolsView(Context context) {
        super(context);
        init(context);
    }

    public ProspectsToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProspectsToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views to the frame, which is why the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.layout_prospects_tools, this);

        mFilteredIV = findViewById(R.id.imageview__filtered);
        mSortedIV = findViewById(R.id.imageview__sorted);
        mSearchIV = findViewById(R.id.imageview_search);
        mHelpIV = findViewById(R.id.imageview_help);
        mMapOrListIV = findViewById(R.id.imageview_maporlist);
        mSearchBU = findViewById(R.id.button_search);
        mClearIV = findViewById(R.id.imageview_clear);
        mSearchET = findViewById(R.id.edittext_search);
        mSearchLayout = findViewById(R.id.layout_search);

        // Must run after the lookups above, because each handler is attached to a field assigned
        // there.
        setListeners();
    }

    private void setListeners() {

        // Filtering?
        mFilteredIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProspectsToolsView.this.mListener.onFilteredView();
            }
        });

        // Sorting?
        mSortedIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProspectsToolsView.this.mListener.onSortedView();
            }
        });

        // Help?
        mHelpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProspectsToolsView.this.mListener.onHelp();
            }
        });

        // Map/List?
        mMapOrListIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes true, so the host is asked to reset its location filter on every
                // switch made from this button. The tap does not change mSwitchMode or the icon;
                // only setSwitchMode does.
                ProspectsToolsView.this.mListener.onSwitchFragment(true);
            }
        });

        // Search
        mSearchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read back after the swap. A panel that has just become visible
                // gets focus and the keyboard, and a panel that has just been hidden gets the
                // keyboard dismissed.
                UiUtils.swapGoneVisibility(mSearchLayout);
                if(mSearchLayout.getVisibility() == View.VISIBLE) {
                    mSearchET.requestFocus();
                    UiUtils.showKeyboard(mSearchET);
                }
                else {
                    UiUtils.hideKeyboard(mSearchET);
                }

            }
        });
        mSearchBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, without trimming. An empty field sends an empty
                // string, which is the same call the clear icon makes.
                String searchText = mSearchET.getText().toString();
                mListener.onSearch(searchText);
            }
        });
        mClearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first and the field is emptied second. Emptying the field
                // triggers afterTextChanged, which hides the clear icon again.
                mListener.onSearch(""); // Empty search
                mSearchET.setText("");
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field
                // does not shift as text appears and disappears.
                mClearIV.setVisibility((s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void showSearchLayout(boolean visible) {
        // Shows or hides the panel without touching the keyboard, unlike the search icon handler.
        UiUtils.setGoneVisibility(mSearchLayout, visible);
    }

    public void showFilteredAsActive(boolean active) {
        // When active, shows the filtered icon; when inactive, shows the icon that invites the
        // user to filter.
        mFilteredIV.setImageDrawable(getResources().getDrawable(active ? R.drawable.ic_filtered : R.drawable.ic_goto_filter));
    }

    public void showSortedAsActive(boolean active) {
        mSortedIV.setImageDrawable(getResources().getDrawable(active ? R.drawable.ic_sorted : R.drawable.ic_goto_sort));
    }

    public SWITCH_MODE getSwitchMode() {
        return mSwitchMode;
    }

    /**
     * switchMode must not be null, because a switch on a null enum reference throws
     * NullPointerException after the field has already been assigned.
     */
    public void setSwitchMode(SWITCH_MODE switchMode) {
        mSwitchMode = switchMode;

        switch(mSwitchMode) {
            case MODE_LIST:
                mMapOrListIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_list));
                break;

            case MODE_MAP:
                mMapOrListIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_pin));
                break;
        }
    }

    /**
     * Callbacks implemented by the host. Every tap on the toolbar's filter, sort, help, map/list,
     * search and clear controls ends in one of these.
     */
    public interface ProspectsToolsViewListener {

        public void onFilteredView();

        public void onSortedView();

        public void onSearch(String search);

        public void onHelp();

        public void onSwitchFragment(boolean forceLocationFilterReset);
    }

}
