/*
 * Edits the FilterZip zip list as comma-separated text in a single field. The text watcher added
 * in populate reports every edit through onUserChangedFilter, including programmatic setText
 * calls, so enableChangeListener has nothing to switch. save parses the text into the filter
 * before the base save runs.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterZip;
import android.text.TextUtils;

import java.util.List;

public class FilterZipFragment extends FilterFragment{

    private EditText mZipsET;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_zip;
    }

    @Override
    protected void enableChangeListener(boolean value) {
        // Do nothing.
    }

    @Override
    void populate() {
        mZipsET = mRootView.findViewById(R.id.textview_zips);
        mZipsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                FilterZipFragment.this.onUserChangedFilter();
            }
        });
    }

    @Override
    protected void fromFilterValuesToView() {
        List<String> filters = ((FilterZip) mFilter).getZips();
        String text = "";
        // Each zip is followed by ", ". A trailing separator does no harm on the way back, because
        // fromViewToFilter skips empty pieces.
        for (String zip: filters){
            text += zip + ", ";
        }

        if (filters.size() > 1)
            text = Utils.removeLastChar(text);

        mZipsET.setText(text);
    }

    @Override
    protected void fromViewToFilter() {
        ((FilterZip) mFilter).getZips().clear();
        String text = Utils.removeAllWhiteSpaces(mZipsET.getText().toString());
        // String.split drops trailing empty strings, so "123,456," yields 123 and 456. The isEmpty
        // check drops inner empty pieces, such as the middle one in "1,,2".
        String [] zips = text.split(",");
        if(zips.length > 0){
            for(int i = 0; i < zips.length; ++i){
                if(!TextUtils.isEmpty(zips[i]))
                    ((FilterZip) mFilter).getZips().add(zips[i]);
            }
        }
    }

    @Override
    public void clear() {
        mZipsET.setText("");
    }

    @Override
    protected void save() {
        // The field is copied into the filter first, so the base save sees the zips as currently
        // typed.
        fromViewToFilter();
        super.save();
    }
}
