/*
 * Carries one prospect's state for one user, sent as a list through HPApis.updateFlags: active,
 * flagged, lost and sold values, an expected close date and an update time.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels;

public class ProspectFlags{
    public long prospectId;
    public long userId;
    public double expectedClosedDate;
    /**
     * Declared in the same order as the constructor takes them: active, flagged, lost, sold.
     */
    public int active;
    public int flagged;
    public int lost;
    public int sold;
    public double updated;

    /**
     * Flags are ints, not booleans. expectedCloseDate comes seventh, after the four flags, and
     * fills expectedClosedDate.
     */
    public ProspectFlags(long prospectId, long userId, int active, int flagged, int lost, int sold, double expectedCloseDate, double updated) {
        this.prospectId = prospectId;
        this.userId = userId;
        this.active = active;
        this.flagged = flagged;
        this.lost = lost;
        this.sold = sold;
        this.expectedClosedDate = expectedCloseDate;
        this.updated = updated;
    }
}
