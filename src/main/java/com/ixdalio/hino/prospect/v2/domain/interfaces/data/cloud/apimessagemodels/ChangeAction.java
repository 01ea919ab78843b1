/*
 * Builds one audit-log entry for a change to a prospect or salesperson. An AuditLogAction gives
 * the code and phrase, the constructor stamps the time, and set() builds description from the from
 * text, the phrase and, for some actions, the to text. Call setFrom and setTo before set(),
 * because set() reads them only when it runs, and description stays null until then.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels;

public class ChangeAction {
    /**
     * Each constant pairs a numeric code with a phrase; the leading space in each phrase lets it
     * follow the from text directly.
     */
    public enum AuditLogAction {
        ProspectActive(1, " marked as \"Active\""),
        ProspectInActive(2, " marked as \"Inactive\""),
        ProspectFlagged(3, " Flagged"),
        ProspectUnFlagged(4, " Unflagged"),
        ProspectSold(5, " marked \"Sold\""),
        ProspectNotSold(6, " marked \"Not sold\""),
        ProspectLost(7, " marked \"Lost\""),
        ProspectNotLost(8, " marked \"Not lost\""),
        ExpectedCloseDateSet(9, " set Expected Close Date to "),
        ExpectedCloseDateCleared(10, " cleared Expected Close Date"),
        ProspectAssigned(11, " Allocated to "),
        ProspectUnAssigned(12, " Deallocated from "),
        SalesPersonActivated(13, " activated "),
        SalesPersonUnActivated(14, " deactivated "),
        SalesPersonAllProspectsDeallocated(15, " deallocated all prospects "),
        SalesPersonPhoned(16, " Phoned"),
        SalesPersonMapped(17, " Mapped"),
        SalesPersonDirections(18, " Directions");

        public final int actionCode;
        public final String actionString;
        AuditLogAction(int actionCode, String actionString) {
            this.actionCode = actionCode;
            this.actionString = actionString;
        }
    }

    public String description;
    public AuditLogAction auditLogAction;
    public long pId;
    public double date;
    public long uId;
    /**
     * from and to default to empty strings, so an unset side adds nothing to the description
     * rather than the text null.
     */
    public String from = "";
    public String to = "";
    public long uIdTo;

    public ChangeAction(AuditLogAction auditLogAction, long pId, long uIdTo) {
        this.auditLogAction = auditLogAction;
        this.pId = pId;
        this.uIdTo = uIdTo;
        // Seconds since the epoch, with the milliseconds kept as the fraction: 1234567 ms becomes
        // 1234.567.
        this.date = ((double) System.currentTimeMillis()) / 1000;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void set() {
        // For example, ProspectAssigned with from "U" and to "D" gives "U Allocated to D", while
        // ProspectFlagged with the same values gives "U Flagged" and ignores to. A null
        // auditLogAction makes this switch throw NullPointerException.
        switch (auditLogAction) {
            case ProspectActive:
            case ProspectInActive:
            case ProspectFlagged:
            case ProspectUnFlagged:
            case ProspectSold:
            case ProspectNotSold:
            case ProspectLost:
            case ProspectNotLost:
            case SalesPersonPhoned:
            case SalesPersonMapped:
            case SalesPersonDirections:
                this.description = this.from + this.auditLogAction.actionString;
                break;
            case ProspectAssigned:
            case ProspectUnAssigned:
                this.description = this.from + this.auditLogAction.actionString + this.to;
                break;
            case SalesPersonActivated:
            case SalesPersonUnActivated:
                this.description = this.from + this.auditLogAction.actionString + this.to;
                break;
            case ExpectedCloseDateSet:
                this.description = this.from + this.auditLogAction.actionString + this.to;
                break;
            // There is no break here, so control falls into the next case, which assigns the same
            // from-plus-phrase string again.
            case ExpectedCloseDateCleared:
                this.description = this.from + this.auditLogAction.actionString;
            case SalesPersonAllProspectsDeallocated:
                this.description = this.from + this.auditLogAction.actionString;
                break;
            // All eighteen constants have explicit cases above, so none of the current values
            // reaches this branch.
            default:
                this.description = this.from + this.auditLogAction.actionString + this.to;
                break;
        }
    }
}
