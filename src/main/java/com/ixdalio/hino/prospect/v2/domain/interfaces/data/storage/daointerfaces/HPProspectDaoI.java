/*
 * Local store of prospects, prospect lists and assignments. Writes come either as list updates or
 * as per-prospect setters for the active, flagged, sold, lost, assigned and seen states. Reads
 * cover one prospect, filtered queries, location queries, id lists and summary info. Several
 * delete methods each clear one kind of record, and clearDeletedProspectsAndLists returns an int
 * count.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces;

import com.ixdalio.hino.prospect.v2.domain.engines.FiltersData;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;

import java.util.ArrayList;
import java.util.List;

public interface HPProspectDaoI {
	void updateAssignedProspects(List<AssignedProspect> assignedProspects);

	void updateProspectLists(List<ProspectList> prospectLists);

	/**
	 * Each per-prospect setter that takes a user id reports its outcome as a boolean;
	 * setProspectSeen takes no user id.
	 */
	boolean setProspectActive(long prospectId, long userId, boolean active);

	void updateProspects(List<Prospect> prospects);

	String getProspectsListName(long listId);

	Prospect getProspect(long prospectId);

	boolean setProspectFlagged(long prospectId, long userId, boolean flagged);

	boolean setProspectSold(long prospectId, long userId, boolean sold);

	boolean setProspectLost(long prospectId, long userId, boolean lost);

	/**
	 * Applies one assigned state to many prospects for a single user in one call.
	 */
	boolean setProspectAssigned(long[] prospectIds, long userId, boolean assigned);

	/**
	 * Filters arrive as a FiltersData list, while the order and the search text are plain strings.
	 */
	ArrayList<Prospect> getProspects(long prospectId, long listId, FiltersData filters, String orderBy, String searchText);

	void deleteAllProspectsLists();

	void deleteAllProspects();

	void deleteAllAssignedProspects();

	void deleteAllProspect_ProspectsList_Dealer();

	boolean setProspectSeen(long prospectId, boolean seen);

	ArrayList<Long> getSeenProspectsIds();

	/**
	 * Unlike setProspectSeen, this batch form returns an int rather than a boolean.
	 */
	int setProspectsSeen(ArrayList<Long> prospectsIds, boolean seen);

	ArrayList<Long> getAssignedProspects(long userId);

	int clearDeletedProspectsAndLists();

	int getProspectsCount();

	ProspectsGlobalInfo getProspectsInfo();

	/**
	 * Overload keyed by lat and lon, both doubles.
	 */
	ArrayList<Prospect> getProspects(double lat, double lon);

	ArrayList<ProspectList> getProspectLists();
}
