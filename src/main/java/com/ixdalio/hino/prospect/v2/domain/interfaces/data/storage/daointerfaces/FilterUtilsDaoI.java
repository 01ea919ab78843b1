/*
 * Lookups that support filtering: two brand-name lists, and a mapping from a filter title to a
 * prospect SQL name.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces;

import java.util.ArrayList;

public interface FilterUtilsDaoI {
	ArrayList<String> getBrands1();

	ArrayList<String> getBrands2();

	String getProspectSQLnameByFilterTitle(String querySource);
}
