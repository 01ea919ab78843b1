/*
 * Holds prospect counts for seven colored sections plus a separately supplied global total. set
 * replaces all eight values at once, and getSectionsTotal recomputes the sum of the seven
 * sections. That sum need not equal getGlobalTotal, since the total is stored as given.
 */
package com.ixdalio.hino.prospect.v2.domain.models;

public class ProspectsGlobalInfo {

    public int globalTotal;

    public int allocatedRed;
    public int activeGreen;
    public int flaggedOrange;
    public int soldBlue;
    public int assignedToOthersOnlyGrey;
    public int unassignedYellow;
    public int lostBlack;


    /**
     * globalTotal comes last in the parameter list though it is declared first among the fields,
     * so callers must pass it in eighth position.
     */
    public void set(int allocatedRed,
                    int activeGreen,
                    int flaggedOrange,
                    int soldBlue,
                    int assignedToOthersOnlyGrey,
                    int unassignedYellow,
                    int lostBlack,
                    int globalTotal) {
        this.allocatedRed = allocatedRed;
        this.activeGreen = activeGreen;
        this.flaggedOrange = flaggedOrange;
        this.soldBlue = soldBlue;
        this.assignedToOthersOnlyGrey = assignedToOthersOnlyGrey;
        this.unassignedYellow = unassignedYellow;
        this.lostBlack = lostBlack;
        this.globalTotal = globalTotal;
    }

    /**
     * Recomputed on each call from the seven section fields. For example, counts 1, 2, 3, 4, 5, 6
     * and 7 give 28, whatever globalTotal holds.
     */
    public int getSectionsTotal() {
        return allocatedRed + activeGreen + flaggedOrange + soldBlue + assignedToOthersOnlyGrey + unassignedYellow + lostBlack;
    }

    public int getGlobalTotal() {
        return globalTotal;
    }
}
