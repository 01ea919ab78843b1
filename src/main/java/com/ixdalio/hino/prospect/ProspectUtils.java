package com.ixdalio.hino.prospect;

import android.content.Context;

import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.pritafen.FormatUtils;

import java.util.Calendar;

/**
 * Pin colours, dates and greetings shared by the prospect screens. Pin colours follow the pie
 * legend and the filters: lost black, sold blue, flagged orange, active green, allocated red,
 * unassigned yellow, allocated to others only grey. A status earlier in that list wins.
 */
public class ProspectUtils {

    /**
     * The status colours of one assignment, highest precedence first.
     */
    private static final int[] FLAG_COLORS_BY_PRECEDENCE = {
            R.color.colorPinBlack,
            R.color.colorPinBlue,
            R.color.colorPinOrange,
            R.color.colorPinGreen,
            R.color.colorPinRed};

    /**
     * Colour resource of one assignment: lost, then sold, then flagged, then active; an assignment
     * with none of these is red.
     */
    public static int getPinColorByFlag(AssignedProspect.AssignedSalesPerson assignedSalesPerson) {
        return FLAG_COLORS_BY_PRECEDENCE[precedenceOf(assignedSalesPerson)];
    }

    /**
     * Index into FLAG_COLORS_BY_PRECEDENCE of the assignment's strongest status.
     */
    private static int precedenceOf(AssignedProspect.AssignedSalesPerson assignedSalesPerson) {
        if (assignedSalesPerson.getLost() == 1) {
            return 0;
        } else if (assignedSalesPerson.getSold() == 1) {
            return 1;
        } else if (assignedSalesPerson.getFlagged() == 1) {
            return 2;
        } else if (assignedSalesPerson.getActive() == 1) {
            return 3;
        }
        return 4;
    }

    /**
     * Colour resource of a prospect's pin. Unassigned prospects are yellow. An SM sees every
     * user's assignments, as the SM pie counts them, so the pin takes the highest-precedence
     * status among all of them. Anyone else sees the status of their own assignment, and grey when
     * the prospect is allocated to others only.
     */
    public static int evaluatePinColorRes(Prospect prospect, CurrentUser user, boolean allocatedToMe,
                                           boolean allocatedToOthers,
                                           AssignedProspect.AssignedSalesPerson myAssignment) {
        if (!allocatedToMe && !allocatedToOthers) {
            return R.color.colorPinYellow;
        }
        if (user.isSM()) {
            int best = FLAG_COLORS_BY_PRECEDENCE.length - 1;
            for (AssignedProspect.AssignedSalesPerson assignment : prospect.getAssignedProspect().getAssigned_sales_people()) {
                best = Math.min(best, precedenceOf(assignment));
            }
            return FLAG_COLORS_BY_PRECEDENCE[best];
        }
        if (allocatedToMe) {
            return getPinColorByFlag(myAssignment);
        }
        return R.color.colorPinGrey;
    }

    /**
     * Short date (yyyy/MM/dd) of a time in milliseconds, as audit entries are shown.
     */
    public static String formatSimpleDate(long millis) {
        return FormatUtils.formatDateShort(millis);
    }

    /**
     * Greeting for the current time of day: morning until noon, afternoon until 6 pm, then
     * evening.
     */
    public static String getGreetingsString(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return context.getString(R.string.greeting_morning);
        } else if (hour < 18) {
            return context.getString(R.string.greeting_afternoon);
        }
        return context.getString(R.string.greeting_evening);
    }
}
