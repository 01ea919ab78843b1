/*
 * Describes one allocation or deallocation of a prospect to a user at a given time;
 * HPApis.assignProspects sends these as a list.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels;

public class ProspectAssignmentAction {
	public boolean allocated;
	public long date;
	public long pId;
	public long uId;

	/**
	 * Parameters come in the order allocation flag, prospect, user, date, while the fields declare
	 * date second.
	 */
	public ProspectAssignmentAction(boolean alloc, long prospectId, long userId, long date) {
		this.allocated = alloc;
		this.date = date;
		this.pId = prospectId;
		this.uId = userId;

	}


}
