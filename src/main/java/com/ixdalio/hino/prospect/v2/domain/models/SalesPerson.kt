package com.ixdalio.hino.prospect.v2.domain.models

class SalesPerson {
    var id: Long = 0
    var type_id: Long = 0
    var first_name: String = ""
    var last_name: String = ""
    var initials: String = ""
    var optAssign: Boolean = false
    var dealers : MutableList<DealerDetail>? = null
    var optDealer: DealerDetail? = null

    constructor() {}
    constructor(id: Long?) {
        // Throws NullPointerException when id is null, so callers must pass a non-null value.
        this.id = id!!
    }

    constructor(id: Long, type_id: Long, firstname: String, lastname: String, initials: String, dealersDetails: ArrayList<DealerDetail>) {
        this.id = id
        this.type_id = type_id
        this.first_name = firstname
        this.last_name = lastname
        this.initials = initials
        this.dealers = dealersDetails
    }

    /**
     * Scans dealers in list order and returns the first whose active flag is true; returns null
     * when the list is null, empty or has no active dealer.
     */
    fun getFirstActiveDealer(): DealerDetail? {
        if (dealers != null) {
            for (dealer in dealers!!) {
                if (dealer.active) {
                    return dealer
                }
            }
        }
        return null
    }

    val fullName: String
        get() = "$first_name $last_name"

    /**
     * Equality rests only on id and the exact runtime class, so a subclass instance never equals a
     * SalesPerson.
     */
    override fun equals(obj: Any?): Boolean {

        if (this === obj)
            return true
        if (obj == null)
            return false
        if (javaClass != obj.javaClass)
            return false
        val other = obj as SalesPerson?
        if (id != other!!.id)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, matching equals; id
        // 5 gives 5.
        return (id xor id.ushr(32)).toInt()
    }

    // Database table and column names for sales people
    object D {
        val TABLE_NAME = "sale_people"
        val _ID = "sp_id"
        val FIRSTNAME = "sp_firstname"
        val LASTNAME = "sp_lastname"
        val TYPE_ID = "sp_type_id"
        val INITIALS = "sp_initials"
    }


    data class DealerDetail(var id: Long, var active: Boolean, var dealerName: String, var dealerCode: Long)

}
