/*
 * Holds the four resource ids for one how-to chapter, as read from a nested typed array. A value
 * of 0 means that resource is absent, and a zero drawable id makes the page hide its image
 * caption.
 */
package com.ixdalio.hino.prospect.v2.presentation.howto.model;

public class HowToPagerContent {
    public int drawableResId;
    public int imageTitleResId;
    public int titleResId;
    public int contentResId;


    /**
     * Parameter order matches items 0 to 3 of each chapter's typed array, which differs from the
     * order in which the fields are declared.
     */
    public HowToPagerContent(int drawableResId, int imageTitleResId, int titleResId, int contentResId) {
        this.drawableResId = drawableResId;
        this.imageTitleResId = imageTitleResId;
        this.titleResId = titleResId;
        this.contentResId = contentResId;
    }

}
