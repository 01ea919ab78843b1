/*
 * Builds the how-to card detail: an intro text followed by one clickable row per chapter title
 * read from an array resource. Each row carries its chapter index as its tag, and the shared click
 * listener reads that tag to open HowToPagerActivity at the matching page, sliding it in over the
 * current screen.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu.details;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.howto.HowToPagerActivity;
import com.ixdalio.hino.views.IndexListItemView;

public class MenuHowToDetailFragment extends ProspectMenuItemCardDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass view is not used; this fragment returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);

        final String[] howToIndex = getHowtoIndex();

        View v =  inflater.inflate(R.layout.fragment_menudetail, container, false);

        TextView textview = v.findViewById(R.id.textview);
        LinearLayout linearlayout = v.findViewById(R.id.linearlayout);
        textview.setText(App.sAppContext.getString(R.string.howto_intro));

        // onclick launch howto pager
        View.OnClickListener onHowtoClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get position
                int position = (int) view.getTag();
                // show activity howto
                Intent intent = new Intent(getContext(), HowToPagerActivity.class);
                // The tag holds the loop index i, so the int cast matches and the pager opens at
                // that chapter's index.
                intent.putExtra(HowToPagerActivity.ARG_POSITION, position);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            }
        };
        // Row order follows the array order, so row i opens page i.
        for (int i = 0; i < howToIndex.length; i++) {
            IndexListItemView indexListItemView = new IndexListItemView(getActivity());
            indexListItemView.setTitle(howToIndex[i]);
            indexListItemView.setOnClickListener(onHowtoClick);
            indexListItemView.setTag(i);
            linearlayout.addView(indexListItemView);
        }


        return v;
    }

    /**
     * Reads each entry of the chapters array as a string. The TypedArray is recycled after the
     * copy, so only the returned array may be used afterwards.
     */
    public String[] getHowtoIndex() {

        TypedArray howtoIndex = App.sAppContext.getResources().obtainTypedArray(R.array.howto_chapters_strings_ids);
        String[] finalStringArray = new String[howtoIndex.length()];
        for (int i = 0; i < howtoIndex.length(); i++) {
            finalStringArray[i] = howtoIndex.getString(i);
        }
        howtoIndex.recycle();

        return finalStringArray;
    }

}
