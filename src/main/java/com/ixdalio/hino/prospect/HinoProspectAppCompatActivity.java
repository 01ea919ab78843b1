package com.ixdalio.hino.prospect;

import com.ixdalio.hino.HinoAppCompatActivity;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

/**
 * Base of the prospect app's screens: names the home and main menu activities that the action bar
 * and restartApp go to, and adds the slide-left entry transition.
 */
public class HinoProspectAppCompatActivity extends HinoAppCompatActivity
{

    /**
     * With fragments on the back stack, back pops the top one and the screen stays open, so a
     * sort or filter editor returns to the list beneath it. Otherwise the screen closes with the
     * slide-right transition.
     */
    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStackImmediate();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected Class<?> getHomeActivity()
    {
        return HomeActivity.class;
    }

    @Override
    protected Class<?> getMenuActivity()
    {
        return MainMenuActivity.class;
    }

    /**
     * Called in onCreate, this makes the screen enter from the right over the held previous one.
     */
    protected void overridePendingTransitionSlideLeft()
    {
        overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
    }
}
