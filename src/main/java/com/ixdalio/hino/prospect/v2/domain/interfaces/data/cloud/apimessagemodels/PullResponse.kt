/*
 * Models the body of a pull response from the server as one data object. That object carries the
 * pull type, the current user, and lists of dealers, prospects, prospect lists, quotations,
 * salespeople, audit logs and assigned prospects.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels

import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser
import com.ixdalio.hino.prospect.v2.domain.models.Dealer
import com.ixdalio.hino.prospect.v2.domain.models.Prospect
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList
import com.ixdalio.hino.prospect.v2.domain.models.Quotation
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson

data class PullResponse(
        val data: Data) {

    /**
     * Declaration order fixes the ordinals: partial is 0, full_app is 1 and full_server is 2.
     */
    enum class PullType {
        partial,
        full_app,
        full_server
    }

    /**
     * Holds the payload itself; every property is a val, so none can be reassigned after
     * construction.
     */
    data class Data(
            val pull_type: PullType,
            val user: CurrentUser,
            val dealers: List<Dealer>,
            val prospects: List<Prospect>,
            val prospect_lists: List<ProspectList>,
            val quotations: List<Quotation>,
            val sales_people: List<SalesPerson>,
            val audit_logs: List<AuditLog>,
            val assigned_prospects: List<AssignedProspect>)
}
