/*
 * A full-size, clickable overlay with a centred spinner is placed over a target view to block
 * touches while work runs. attach sizes the overlay to the target and offsets it inside the
 * nearest FrameLayout or RelativeLayout ancestor, adds it there and records it as a keyed tag on
 * that container. The static detach removes the overlay that tag names, detachAll searches the
 * container's subtree, and the instance detach removes the overlay from its own parent.
 */
package com.jalrevik.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jalrevik.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyProgressBar extends FrameLayout {
    /**
     * setTag(int, Object) needs a resource id as its key, so an id resource is used rather than a
     * plain int constant.
     */
    private static int PROGRESSBAR_TAG_KEY = R.id.progressBarTag;

    private MyProgressBar(Context context) {
        super(context);

        setBackgroundColor(getResources().getColor(R.color.progressbar_bg_color));
        // Being clickable makes the overlay consume touches, so views beneath it don't receive
        // them.
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addView(progressBar);
    }

    /**
     * Starts at the target itself and climbs parents until a FrameLayout or RelativeLayout is
     * found; ScrollView is excluded explicitly because it extends FrameLayout and holds only one
     * child.
     */
    private static ViewGroup getAccessibleViewGroup(View target) {

        while ((!(target instanceof FrameLayout) && !(target instanceof RelativeLayout)) || (target instanceof ScrollView)) {
            target = (View) target.getParent();
        }

        return (ViewGroup) target;
    }

    public static MyProgressBar attach(View target) {
        return attach(target, 0, TimeUnit.SECONDS);
    }

    public static MyProgressBar attach(View target, long delay, TimeUnit timeUnit) {
        final MyProgressBar myProgressBar = new MyProgressBar(target.getContext());

        final int dlgWidth = target.getWidth();
        final int dlgHeight = target.getHeight();
        Rect r = new Rect();
        target.getGlobalVisibleRect(r);
        int dlgLeft = r.left;
        int dlgTop = r.top;

        // in case of scrollview, we will have to attach to parent UI element
        ViewGroup vgAccessible = getAccessibleViewGroup(target);
        vgAccessible.getGlobalVisibleRect(r);
        int pLeft = r.left;
        int pTop = r.top;

        // The margins are the target's global top-left minus the container's, e.g. a target at
        // (100, 300) in a container at (0, 200) gets margins of 100 and 100, putting the overlay
        // exactly over the target.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dlgWidth, dlgHeight);
        layoutParams.setMargins(dlgLeft - pLeft, dlgTop - pTop, 0, 0);

        myProgressBar.setLayoutParams(layoutParams);

        myProgressBar.attach(vgAccessible, delay, timeUnit);

        return myProgressBar;
    }

    /**
     * Depth-first collection of every MyProgressBar below vg; it does not look inside a
     * MyProgressBar it finds.
     */
    private static ArrayList<MyProgressBar> getProgressBars(ViewGroup vg) {
        final ArrayList<MyProgressBar> pbs = new ArrayList<>();

        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            if (child instanceof MyProgressBar) {
                pbs.add((MyProgressBar) child);
            } else if (child instanceof ViewGroup) {
                pbs.addAll(getProgressBars((ViewGroup) child));
            }
        }

        return pbs;
    }

    /**
     * Tagging the container after adding means its tag names the most recently attached overlay,
     * overwriting any earlier one.
     */
    private void attach(final ViewGroup vgAccessible, long delay, TimeUnit timeUnit) {
        final Runnable delayedAttacher = new Runnable() {
            @Override
            public void run() {
                if (vgAccessible != null) {
                    vgAccessible.addView(MyProgressBar.this);
                    vgAccessible.bringChildToFront(MyProgressBar.this);
                    vgAccessible.setTag(PROGRESSBAR_TAG_KEY, MyProgressBar.this);
                }
            }
        };

        // only immediate attachment is performed; a positive delay attaches nothing
        if (delay <= 0) {
            delayedAttacher.run();
        }
    }

    /**
     * Only the overlay recorded in the tag is removed; earlier overlays attached to the same
     * container stay in place.
     */
    public static void detach(View target) {

        ViewGroup vgAccessible = getAccessibleViewGroup(target);
        View pbAttached = (View) vgAccessible.getTag(PROGRESSBAR_TAG_KEY);
        vgAccessible.setTag(PROGRESSBAR_TAG_KEY, null);

        vgAccessible.removeView(pbAttached);
    }

    /**
     * Clears the tag, then removes every overlay in the container's subtree from its own parent,
     * so overlays nested in child layouts go too.
     */
    public static void detachAll(View target) {
        ViewGroup vgAccessible = getAccessibleViewGroup(target);
        vgAccessible.setTag(PROGRESSBAR_TAG_KEY, null);

        ArrayList<MyProgressBar> progressBars = getProgressBars(vgAccessible);
        for(MyProgressBar progressBar: progressBars) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
    }

    /**
     * Clears the parent's tag whichever overlay it refers to; an overlay with no parent is left
     * untouched.
     */
    public void detach() {
        final ViewGroup vg = (ViewGroup) this.getParent();
        if (vg != null) {
            vg.setTag(PROGRESSBAR_TAG_KEY, null);
            vg.removeView(this);
        }
    }
}
