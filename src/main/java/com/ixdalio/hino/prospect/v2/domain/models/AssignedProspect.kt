/*
 * Pairs a prospect id with the sales people assigned to it, each with integer status fields and an
 * expected close date, and names the matching table columns in D.
 */
package com.ixdalio.hino.prospect.v2.domain.models

import java.util.ArrayList

data class AssignedProspect(
    var prospect_id: Long
) {
    /**
     * Declared in the body, so the data class's equals, hashCode, toString and copy ignore this
     * list; it starts null.
     */
    var assigned_sales_people: ArrayList<AssignedSalesPerson>? = null

    data class AssignedSalesPerson(
        var user_id: Long,
        var active: Int,
        var flagged: Int,
        var lost: Int,
        var sold: Int,
        var expected_close_date: Double
    )

    // Table and columns names
    object D {
        val TABLE_NAME: String = "assigned_prospects"
        val _ID: String = "id"
        val ASSIGNED_PROSPECT_ID: String = "ap_id"
        val USER_ID: String = "ap_user_id"
        val FLAGGED: String = "ap_flagged"
        val ACTIVE: String = "ap_active"
        val SOLD: String = "ap_sold"
        val LOST: String = "ap_lost"
        val EXPECTED_CLOSE_DATE_SEC: String = "ap_expected_close_date"
    }
}
