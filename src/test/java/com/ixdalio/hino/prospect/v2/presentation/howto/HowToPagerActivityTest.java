/*
 * Robolectric tests of HowToPagerActivity on a 2000 dp tall screen. One test opens it from a
 * chapter of the main menu's How to card, then moves through its ten pages by tapping the page
 * labels, by swiping and by setting the item. The other checks the action bar: the logo and the
 * menu icon restart HomeActivity and MainMenuActivity, and back finishes the screen. The menu
 * helpers come from MainMenuActivityTest, while assertPage and swipe read the labels and drive the
 * pager with touch events.
 */
package com.ixdalio.hino.prospect.v2.presentation.howto;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.presentation.home.HomeActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.card;
import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.click;
import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.find;
import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.idle;
import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.openMenu;
import static com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HowToPagerActivityTest {

    @Test
    public void aChapterOfTheMenuCardOpensThePagerOnItsPage() throws Exception {
        MainMenuActivity menu = openMenu(StandIn.SALES, StandIn.SALES_PASSWORD);
        click(menu, "How to");
        // The opened card lists ten chapters, one per page. "Sorting" opens item 3, which counts
        // from 0 and is labelled page 4.
        assertEquals(10, ((ViewGroup) card(menu, "How to").findViewById(R.id.linearlayout)).getChildCount());
        click(menu, "Sorting");
        Intent started = shadowOf(menu).getNextStartedActivity();
        HowToPagerActivity howTo = Robolectric.buildActivity(HowToPagerActivity.class, started).setup().get();
        ViewPager pager = howTo.findViewById(R.id.multicontent_view_pager);
        assertEquals(3, pager.getCurrentItem());
        assertPage(howTo, "4", "Sorting");

        // Tapping the label that shows the page count moves one page on, and tapping the label
        // with the current number moves one page back.
        click(howTo, "10");
        assertPage(howTo, "5", null);
        click(howTo, "5");
        assertPage(howTo, "4", "Sorting");
        swipe(pager, -1);
        assertPage(howTo, "5", null);
        swipe(pager, 1);
        assertPage(howTo, "4", null);

        // Without smooth scrolling, setCurrentItem jumps straight to the last page, index 9.
        pager.setCurrentItem(9, false);
        idle();
        assertPage(howTo, "10", "Definitions");
        assertNotNull(find(pager, "Each prospect is qualified by four scores:"));
        TextView indented = howTo.findViewById(R.id.textview_content_indented);
        assertTrue(indented.isShown());
        assertTrue(indented.getText().toString().startsWith("Match: how well the prospect fits"));
    }

    @Test
    public void theActionBarGoesBackHomeAndToTheMenu() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.MANAGER, StandIn.MANAGER_PASSWORD);
        ActivityController<MainMenuActivity> menuScreen = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = menuScreen.get();
        HowToPagerActivity howTo = Robolectric.buildActivity(HowToPagerActivity.class).setup().get();

        howTo.findViewById(R.id.view_logo).performClick();
        Intent home = shadowOf(howTo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals compares the whole flag word, so both flags must be set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        howTo.findViewById(R.id.imageview_menuicon).performClick();
        Intent toMenu = shadowOf(howTo).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, toMenu.getFlags());
        // The menu that it reaches again closes its open card.
        click(menu, "How to");
        assertEquals(View.VISIBLE, card(menu, "How to").getVisibility());
        // newIntent delivers the intent to the menu that is already running, as CLEAR_TOP with
        // SINGLE_TOP leads to, and the menu's open card then closes.
        menuScreen.newIntent(toMenu);
        idle();
        assertEquals(View.GONE, card(menu, "How to").getVisibility());

        assertFalse(howTo.isFinishing());
        howTo.findViewById(R.id.imageview_back).performClick();
        assertTrue(howTo.isFinishing());
    }

    static void assertPage(HowToPagerActivity howTo, String page, String title) {
        // Idling first lets a pending page change and its label update finish before the labels
        // are read.
        idle();
        assertEquals(page, text(howTo, R.id.textView_prev));
        // The second label always shows the page count, 10. A null title skips the title check.
        assertEquals("10", text(howTo, R.id.textView_next));
        if (title != null) assertNotNull(find(howTo.findViewById(R.id.multicontent_view_pager), title));
    }

    /** Drags across the pager: -1 leftwards (to the next page), 1 rightwards. */
    static void swipe(View pager, int direction) {
        long start = SystemClock.uptimeMillis();
        // The drag starts at the pager's centre, so there is room on both sides for its 300 px.
        float y = pager.getHeight() / 2f, x = pager.getWidth() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 10 ms apart, followed by the lift at 110 ms, give a 300 px drag over
        // 100 ms. The tests then expect the pager to have turned exactly one page.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x + direction * i * 30, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + direction * 300, y, 0));
    }
}
