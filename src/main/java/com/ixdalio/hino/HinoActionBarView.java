/*
 * Custom action bar that finds a menu icon, a back icon, a logo and a logo subtitle inside a root
 * view, and exposes visibility toggles and click listeners for them. The root is either an
 * existing view passed in, wrapped without inflating anything, or the view_hino_actionbar layout
 * inflated into this RelativeLayout. On Lollipop and later the root's starting elevation is saved,
 * so showShadow can switch between it and zero.
 */
package com.ixdalio.hino;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HinoActionBarView extends RelativeLayout
{
    private ImageView mMenuIconIV;
    private ImageView mBackIconIV;
    private View mLogoLayout;
    private LinearLayout mLogoSubtitleV;
    private View mRootView;
    private float mDefaultElevation;

    public HinoActionBarView(Context context)
    {
        super(context);
        init(context, null);
    }

    /**
     * Wraps an action bar that is already in an activity's layout; nothing is added to this
     * instance, and every call acts on rootView.
     */
    public HinoActionBarView(Context context, View rootView)
    {
        super(context);
        init(context, rootView);
    }

    public HinoActionBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    public HinoActionBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, null);
    }

    private void init(Context context, View rootView)
    {
        if (rootView != null)
        {
            mRootView = rootView;
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as the parent attaches the layout, so inflate returns this view itself
            // and the lookups below search the inflated children.
            mRootView = inflater.inflate(R.layout.view_hino_actionbar, this);
        }
        mMenuIconIV = mRootView.findViewById(R.id.imageview_menuicon);
        mBackIconIV = mRootView.findViewById(R.id.imageview_back);
        mLogoLayout = mRootView.findViewById(R.id.view_logo);
        mLogoSubtitleV = mRootView.findViewById(R.id.view_logo_subtitle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mDefaultElevation = mRootView.getElevation();
        }

    }

    public void showMenuIcon(boolean b)
    {
        // INVISIBLE rather than GONE keeps the icon's space, so the other items do not shift when
        // it is hidden.
        mMenuIconIV.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void showBackIcon(boolean b)
    {
        mBackIconIV.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void showLogoSubTitle(boolean b)
    {
        if (mLogoSubtitleV != null)
        {
            // The subtitle uses GONE and is null-checked, so a layout without it still works.
            mLogoSubtitleV.setVisibility(b ? VISIBLE : GONE);
        }
    }

    public void showLogo(boolean b)
    {
        if (mLogoLayout != null)
        {
            mLogoLayout.setVisibility(b ? VISIBLE : INVISIBLE);
        }
    }

    public void setOnLogoClickListener(OnClickListener listener)
    {
        mLogoLayout.setOnClickListener(listener);
    }

    public void setOnMenuClickListener(OnClickListener listener)
    {
        mMenuIconIV.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener backClickListener)
    {
        mBackIconIV.setOnClickListener(backClickListener);
    }

    public void showShadow(boolean b)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mRootView.setElevation(b ? mDefaultElevation : 0);
        }
    }
}
