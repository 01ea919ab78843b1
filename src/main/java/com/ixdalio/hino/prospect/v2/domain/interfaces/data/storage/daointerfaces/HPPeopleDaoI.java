/*
 * Local store of people and dealerships: salespeople, dealers, the current user, and each
 * salesperson's dealer details. Batch updates take lists, lookups take a user or dealer id, and
 * getSalesPeopleWithDealers narrows its result by a ProspectFilter and a set of dealer ids.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces;

import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;
import java.util.List;

public interface HPPeopleDaoI {
	ArrayList<SalesPerson.DealerDetail> getDealersDetails(long userId);

	void updateSalesPeople(List<SalesPerson> salesPeople);

	/**
	 * Takes a default-visibility flag, one ProspectFilter, and the dealer ids to include, such as
	 * the list getDealersIds returns.
	 */
	ArrayList<SalesPerson> getSalesPeopleWithDealers(boolean showAllByDefault, ProspectFilter prospectTypeFilter, ArrayList<Long> dealersIds);

	SalesPerson getSalesPerson(long userId);

	/**
	 * Applies a UserActivation locally; it is the same model that HPApis.activateUser sends to the
	 * server.
	 */
	void setSalePersonActive(UserActivation userActivation);

	void updateDealers(List<Dealer> dealers);

	void updateCurrentUser(CurrentUser currentUser);

	CurrentUser getCurrentUser();

	ArrayList<Dealer> getDealers(long userId);

	ArrayList<Long> getDealersIds();

	Dealer getDealer(long dealerId);

	ArrayList<Dealer> getDealers();

	ArrayList<SalesPerson> getSalesPeople();
}
