/*
 * Shows a swipeable sequence of how-to pages, one for each chapter listed in a resource array,
 * with a dots indicator and a previous/next footer. onCreate loads the chapter list first, because
 * the dots length, the footer counter and the adapter count all read its size. The adapter turns
 * each HowToPagerContent into a fragment whose arguments carry four resource ids. A page listener
 * keeps the dots and footer in step whether the user swipes or taps the footer buttons. The
 * launching intent may choose the starting page through ARG_POSITION.
 */
package com.ixdalio.hino.prospect.v2.presentation.howto;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.howto.model.HowToPagerContent;
import com.ixdalio.hino.prospect.v2.presentation.widgets.NewPagerDotsView;
import com.ixdalio.hino.prospect.v2.presentation.widgets.NewPrevNextFooterView;
import com.ixdalio.hino.views.multicontent.MultiContentViewPager;

import java.util.ArrayList;

public class HowToPagerActivity extends HinoProspectAppCompatActivity {

    /**
     * Intent extra holding the zero-based page to open first; when it is absent, page 0 is used.
     */
    public static final String ARG_POSITION = "ARG_POSITION";

    private NewPagerDotsView mPagerDots;
    private MultiContentViewPager mViewPager;
    private NewPrevNextFooterView mNewPrevNextFooter;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Filled once in onCreate and then read by the adapter, the page listener and the footer; its
     * size is the page count.
     */
    private ArrayList<HowToPagerContent> howToPagerContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_pager);
        
        mHinoActionBarView.showBackIcon(true);

        // Must run before the dots, footer and adapter are set up, since each of them reads the
        // list size.
        howToPagerContent = getHowToPagerContent();

        mPagerDots = findViewById(R.id.view_pager_dots);
        mPagerDots.setLength(howToPagerContent.size());

        mNewPrevNextFooter = findViewById(R.id.view_newPrevNextFooterView);

        mViewPager = findViewById(R.id.multicontent_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset,
                                       int posOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The footer shows a one-based "current of total" counter; selecting index 2 of a
                // 12-chapter list sets the prev text to "3" and the next text to "12".
                mPagerDots.setSelection(pos);
                mNewPrevNextFooter.setNextViewText(String.valueOf(howToPagerContent.size()));
                mNewPrevNextFooter.setPrevViewText(String.valueOf(pos + 1));
            }
        });

        // Not range-checked here; a value past the end of the list goes straight to setCurrentItem
        // and the dots.
        final int position = getIntent().getIntExtra(ARG_POSITION, 0);

        mNewPrevNextFooter.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.goToNextItem();
            }
        });

        mNewPrevNextFooter.setOnPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.goToPreviousItem();
            }
        });

        // Same one-based counter as in the listener, set for the starting page so the footer is
        // already correct before any page-change event.
        mNewPrevNextFooter.setNextViewText(String.valueOf(howToPagerContent.size()));
        mNewPrevNextFooter.setPrevViewText(String.valueOf(position + 1));

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The adapter must be attached before setCurrentItem, otherwise there are no pages to
        // select.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.init(this);
        mPagerDots.setSelection(position);

    }

    /**
     * FragmentStatePagerAdapter creates a fragment for each position on demand and may destroy
     * off-screen ones, keeping only their saved state, so each page must rebuild itself entirely
     * from its arguments.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle parameters = new Bundle();

            HowToPagerContentFragment howToPagerContentFragment;
            // Index 9, the tenth chapter, gets the subclass that appends an indented definitions
            // block, so that chapter's place in the resource array is tied to this check.
            if (position == 9) {
                howToPagerContentFragment = new HowToPagerDefinitionsFragment();
            } else {
                howToPagerContentFragment = new HowToPagerContentFragment();
            }

            // Each key carries one field of the chapter entry; a zero drawable id makes the
            // fragment hide the image caption.
            parameters.putInt(HowToPagerContentFragment.ARG_IMAGE_TITLE_RES_ID, howToPagerContent.get(position).imageTitleResId);
            parameters.putInt(HowToPagerContentFragment.ARG_TITLE_RES_ID, howToPagerContent.get(position).titleResId);
            parameters.putInt(HowToPagerContentFragment.ARG_IMAGE_RES_ID, howToPagerContent.get(position).drawableResId);
            parameters.putInt(HowToPagerContentFragment.ARG_CONTENT_RES_ID, howToPagerContent.get(position).contentResId);
            howToPagerContentFragment.setArguments(parameters);
            return howToPagerContentFragment;
        }

        @Override
        public int getCount() {
            return howToPagerContent.size();
        }
    }

    /**
     * Reads a resource array of nested arrays: each entry points to a typed array whose items 0 to
     * 3 are the drawable, image title, title and content resource ids, in the order the
     * HowToPagerContent constructor expects. Items that are missing come back as 0.
     */
    private ArrayList<HowToPagerContent> getHowToPagerContent() {
        ArrayList<HowToPagerContent> howToPagerContents = new ArrayList<>();

        TypedArray howtoChaptersArray = App.sAppContext.getResources()
                .obtainTypedArray(R.array.howto_chapters_contents_res_ids_array);

        for (int i = 0; i < howtoChaptersArray.length(); i++) {
            int resourceId = howtoChaptersArray.getResourceId(i, 0);

            TypedArray ta = App.sAppContext.getResources().obtainTypedArray(resourceId);
            HowToPagerContent howToPagerContent = new HowToPagerContent(ta.getResourceId(0, 0), ta.getResourceId(1, 0),
                    ta.getResourceId(2, 0), ta.getResourceId(3, 0));
            // Each nested TypedArray is recycled right after it is read, and the outer one after
            // the loop, because a TypedArray must be recycled once it is no longer needed.
            ta.recycle();

            howToPagerContents.add(howToPagerContent);
        }
        howtoChaptersArray.recycle();

        return howToPagerContents;
    }

}
