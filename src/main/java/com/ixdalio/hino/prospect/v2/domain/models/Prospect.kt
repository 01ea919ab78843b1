/*
 * Holds one prospect record (location, fleet, scoring, timestamps) plus screen-side state that
 * lives outside the primary constructor. The allocation helpers all read assignedProspect's
 * assigned_sales_people list, and isAllocatedSomeoneElse builds on isAllocatedTo, which builds on
 * getAssignedSalesPerson. Identity is the id alone. Nested object D holds the matching column
 * names. The companion object converts letter credit grades to and from 1-based integers.
 */
package com.ixdalio.hino.prospect.v2.domain.models

import com.pritafen.FormatUtils

data class Prospect(
    var id: Long,
    var customer_id: Long,
    /** Prospect name.  */
    var name: String,
    var address: String,
    var city: String,
    var state: String,
    var zip: String,
    var phone: String,
    var lat: Double,
    var lon: Double,
    var contact: String,

    var vocation: String,
    var hino_body: String,
    var nfs: Int,
    var lfs: Int,
    var make_1: String,
    var make_2: String,

    var readiness: Int,
    var affinity: Int,
    var switcher: Int,
    var credit_score: String,

    var veh_0_2: Int,
    var veh_3_5: Int,
    var veh_6_8: Int,
    var veh_9_99: Int,

    var created: String,
    var updated: String,

    var deleted: Int,

    var first_active_date: Double,

    var prospect_lists: List<ProspectList>?
) {

    /**
     * Builds a placeholder whose fields are all zero, empty or null except the id.
     */
    constructor(id: Long) : this(
        id,
        0L, "", "", "", "", "", "",
        0.0, 0.0, "", "", "",
        0, 0, "", "", 0,
        0, 0, "", 0, 0,
        0, 0, "", "", 0,
        0.0, null
    ) {
        this.id = id
    }

    /**
     * Body properties like these are not constructor parameters, so data-class copy() and
     * componentN() do not carry them, and they play no part in equality.
     */
    var isSelected = false
    var assignedProspect: AssignedProspect? = null
    var salesPeopleAllocations: ArrayList<SalesPerson>? = null
    var seen = false

    /**
     * Orders by user_id through compareValues, which puts a null before any non-null value.
     */
    val assignedSalesPersonComparator: Comparator<AssignedProspect.AssignedSalesPerson> =
        object : Comparator<AssignedProspect.AssignedSalesPerson> {
            override fun compare(
                o1: AssignedProspect.AssignedSalesPerson,
                o2: AssignedProspect.AssignedSalesPerson
            ): Int = compareValues(o1.user_id, o2.user_id)
        }

    val salesPersonComparator: Comparator<SalesPerson> =
        object : Comparator<SalesPerson> {
            override fun compare(o1: SalesPerson, o2: SalesPerson): Int =
                compareValues(o1.initials, o2.initials)
        }

    val fullAddress: String
        get() = "$address, $city, $state $zip"

    val addressLine2: String
        get() = "$city, $state $zip"

    /**
     * Returns 0 when either assignedProspect or its list is null, so callers need no null check.
     */
    fun getAllocationsNumber() =
        assignedProspect?.assigned_sales_people?.size ?: 0

    fun isAllocatedTo(userId: Long):Boolean =
        getAssignedSalesPerson(userId) != null

    /**
     * True when anyone other than userId is on the list. If userId is absent, one entry is enough;
     * if userId is present, there must be at least two. For example, list [5, 7] with userId 5
     * gives true, while [5] alone gives false.
     */
    fun isAllocatedSomeoneElse(userId: Long):Boolean =
        if (assignedProspect?.assigned_sales_people != null) {
            if (
                !isAllocatedTo(userId) && assignedProspect?.assigned_sales_people!!.size > 0 ||
                isAllocatedTo(userId) && assignedProspect?.assigned_sales_people!!.size > 1
            ) {
                true
            } else {
                false
            }
        } else {
            false
        }

    /**
     * Requires salesPeopleAllocations to be non-null, or the !! throws. Only the first entry's
     * initials are returned, and an empty list gives an empty string.
     */
    fun getAllocationPersonInitials() : String {
        return if (salesPeopleAllocations!!.size > 0) salesPeopleAllocations!![0].initials else ""
    }

    /**
     * Once assignedProspect is set, its list must be non-null too, since the !! applies before the
     * size check. Returns the first entry whose user_id matches, or null.
     */
    fun getAssignedSalesPerson(userId: Long):AssignedProspect.AssignedSalesPerson? {
        return if (assignedProspect != null && assignedProspect?.assigned_sales_people!!.size > 0) {
            assignedProspect?.assigned_sales_people?.find {
                it.user_id == userId
            }
        } else {
            null
        }
    }

    /**
     * Prints first_active_date under the label "ds". Of the body properties it includes only seen,
     * and prospect_lists is left out.
     */
    override fun toString(): String {
        return "Prospect{" +
            "id=" + id +
            ", customer_id=" + customer_id +
            ", name='" + name + '\''.toString() +
            ", address='" + address + '\''.toString() +
            ", city='" + city + '\''.toString() +
            ", state='" + state + '\''.toString() +
            ", zip='" + zip + '\''.toString() +
            ", phone='" + phone + '\''.toString() +
            ", lat=" + lat +
            ", lon=" + lon +
            ", contact='" + contact + '\''.toString() +

            ", vocation='" + vocation + '\''.toString() +
            ", hino_body='" + hino_body + '\''.toString() +
            ", nfs=" + nfs +
            ", lfs=" + lfs +
            ", make_1='" + make_1 + '\''.toString() +
            ", make_2='" + make_2 + '\''.toString() +

            ", readiness=" + readiness +
            ", affinity=" + affinity +
            ", switcher=" + switcher +
            ", credit_score=" + credit_score +

            ", veh_0_2=" + veh_0_2 +
            ", veh_3_5=" + veh_3_5 +
            ", veh_6_8=" + veh_6_8 +
            ", veh_9_99=" + veh_9_99 +

            ", created=" + created +
            ", updated=" + updated +

            ", deleted=" + deleted +
            ", ds=" + first_active_date +

            ", seen=" + seen +
            "}"
    }


    /**
     * first_active_date is read as seconds and multiplied by 1000 before formatting. For example,
     * 1_600_000_000.0 becomes 1_600_000_000_000 ms. The value 0.0 prints an empty string.
     */
    fun toFormattedString(): String {
        return "id: " + id +
            "\nName: " + name +
            "\nAddress: " + address +
            "\nCity: " + city +
            "\nState: " + state +
            "\nZip: " + zip +
            "\nPhone: " + phone +
            "\nLatitude: " + lat +
            "\nLongitude: " + lon +
            "\nContact: " + contact +

            "\nVocation: " + vocation +
            "\nBody: " + hino_body +
            "\nNational fleet: " + nfs +
            "\nLocal fleet: " + lfs +
            "\nBrand 1: " + make_1 +
            "\nBrand 2: " + make_2 +

            "\nReadiness: " + readiness +
            "\nAffinity: " + affinity +
            "\nSwitcher: " + switcher +
            "\nCredit_score: " + credit_score +

            "\nAged 0-2: " + veh_0_2 +
            "\nAged 3-5: " + veh_3_5 +
            "\nAged 6-8: " + veh_6_8 +
            "\nAged 9+: " + veh_9_99 +

            "\nCreated: " + created +
            "\nUpdated: " + updated +
            "\nFirst active date: "+ if (first_active_date == 0.0) "" else FormatUtils.formatDateShort(first_active_date.toLong() * 1000)
    }

    /**
     * Only the sum is tested. With lat -180 and lon -180 the sum is -360, which gives false. The
     * placeholder's 0.0, 0.0 gives true.
     */
    fun hasCoordinates(): Boolean {
        return lat + lon > -360
    }

    /**
     * Equality uses id only, so two prospects with the same id but different fields are equal,
     * which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Prospect
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Column names for the prospects table. DELETED_DATE has no matching field in this class.
     */
    object D {
        val TABLE_NAME = "prospects"
        val _ID = "prospect_id"
        val NAME = "prospect_name"
        val CUSTOMER_ID = "customer_id"
        val ADDRESS = "address"
        val CITY = "city"
        val STATE = "state"
        val ZIP = "zip"
        val PHONE = "phone"
        val CONTACT = "contact"
        val LAT = "lat"
        val LON = "lon"
        val VOCATION = "vocation"
        val NFS = "nfs"
        val LFS = "lfs"
        val MAKE_1 = "make_1"
        val MAKE_2 = "make_2"
        val VEH_0_2 = "veh_0_2"
        val VEH_3_5 = "veh_3_5"
        val VEH_6_8 = "veh_6_8"
        val VEH_9_99 = "veh_9_99"
        val CREATED = "created"
        val UPDATED = "updated"
        val DELETED = "deleted"
        val DELETED_DATE = "deleted_date"
        val FIRST_ACTIVE_DATE = "first_active_date"

        val HINO_BODY = "hino_body"
        val AFFINITY = "affinity"
        val SWITCHER = "switcher"
        val CREDIT_SCORE = "credit_score"
        val READINESS = "readiness"
        val SEEN = "seen"
    }

    companion object {
        /**
         * mutableMapOf keeps insertion order, so each grade's position plus one equals its value.
         * getStringCreditScore depends on this order.
         */
        private val CREDIT_SCORE_MAP = mutableMapOf<String, Int>().apply {
            this["A+"] = 1
            this["A"] = 2
            this["A-"] = 3
            this["B+"] = 4
            this["B"] = 5
            this["B-"] = 6
            this["C+"] = 7
            this["C"] = 8
            this["C-"] = 9
            this["D+"] = 10
            this["D"] = 11
            this["D-"] = 12
            this["U"] = 13
            this["P"] = 14
            this["I"] = 15
        }

        /**
         * 0 maps to an empty string. Any other value is used as index intValue-1, so 5 gives index
         * 4, which is "B". Values below 0 or above 15 throw IndexOutOfBoundsException.
         */
        fun getStringCreditScore(intValue: Int): String {
            return if (intValue == 0)
                ""
            else
                CREDIT_SCORE_MAP.keys.toList()[intValue-1]
        }

        /**
         * A null or empty string gives 0, the reverse of getStringCreditScore's empty case. An
         * unknown grade gives null. "B" gives 5.
         */
        fun getIntCreditScore(stringValue: String?): Int? {
            return if (stringValue.isNullOrEmpty())
                0
            else
                CREDIT_SCORE_MAP[stringValue]
        }
    }

}
