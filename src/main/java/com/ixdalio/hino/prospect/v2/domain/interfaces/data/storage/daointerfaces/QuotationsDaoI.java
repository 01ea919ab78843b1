/*
 * Local store of quotations, with two operations: write a batch or read them all.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces;

import com.ixdalio.hino.prospect.v2.domain.models.Quotation;

import java.util.List;

public interface QuotationsDaoI  {
	void updateQuotations(List<Quotation> quotations);

	List<Quotation> getQuotations();
}
