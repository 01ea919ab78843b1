/*
 * Models a prospect list with sales, parts and service flags, timestamps, a deletion flag and
 * dealer ids, and names its table columns in D. One constructor fills the stored fields, and the
 * other sets only the id and dealer ids.
 */
package com.ixdalio.hino.prospect.v2.domain.models

class ProspectList {
    var id: Long = 0
    var name = ""
    var sales: Boolean = false
    var parts: Boolean = false
    var service: Boolean = false

    var created:String? = ""
    var updated:String? = ""
    var deleted:Boolean? = false

    var dealer_ids:List<Long> = emptyList()

    object D{
        val TABLE_NAME = "prospect_lists"
        val _ID = "id"
        val NAME = "pl_name"
        val SALES = "pl_sales"
        val PARTS = "pl_parts"
        val SERVICE = "pl_service"
        val CREATED = "created"
        val UPDATED = "updated"
        val DELETED = "deleted"
    }

    constructor(id:Long, name:String, sales:Boolean, parts:Boolean, service:Boolean, created:String?, updated:String?, deleted:Boolean?){
        this.id = id
        this.name = name
        this.sales = sales
        this.parts = parts
        this.service = service
        this.created = created
        this.updated = updated
        this.deleted = deleted
    }

    /**
     * Leaves the name blank, the flags false and the timestamps empty. Only this constructor sets
     * dealer_ids, and the other leaves it empty.
     */
    constructor(id:Long, dealerIds:List<Long> ){
        this.id = id
        this.dealer_ids = dealerIds
    }
}
