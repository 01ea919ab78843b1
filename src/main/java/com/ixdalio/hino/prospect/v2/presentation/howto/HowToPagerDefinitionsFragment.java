/*
 * Variant of the content page used for one chapter. It builds the normal page through the parent
 * class, then inflates an extra definitions layout that shows its own HTML string and appends it
 * to the page's content frame.
 */
package com.ixdalio.hino.prospect.v2.presentation.howto;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixdalio.hino.prospect.R;

public class HowToPagerDefinitionsFragment extends HowToPagerContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout contentFrameLayout = rootView.findViewById(R.id.framelayout_content);
        // Inflated with no parent, so the layout attributes on the XML root are not applied; the
        // view is attached only by the later addView.
        View definitionsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_howto_definitions, null);
        TextView contentIndentedTV = definitionsLayout.findViewById(R.id.textview_content_indented);
        contentIndentedTV.setText(Html.fromHtml(getString(R.string.howto_chapter_definitions_content_indented)));

        contentFrameLayout.addView(definitionsLayout);

        return rootView;
    }

}
