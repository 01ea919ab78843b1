/*
 * Models a dealer location with address, phone and coordinates, and names its table columns in D.
 * Two dealers are equal when their ids match, whatever their other fields, so sets and maps treat
 * dealers with the same id as one entry.
 */
package com.ixdalio.hino.prospect.v2.domain.models

class Dealer{
    var name = ""
    var street_address = ""
    var state_province = ""
    var city = ""
    var zip_postal_code = ""
    var country = ""
    var phone = ""

    var id = 0L
    var dealer_code = 0L
    var lat = 0.0
    var lon = 0.0

    // Table and columns names
    object D{
        val TABLE_NAME = "dealers"
        val _ID = "d_id"
        val NAME = "d_name"
        val DEALER_CODE = "d_dealer_code"
        val STREET_ADDRESS = "d_street_address"
        val STATE_PROVINCE = "d_state_province"
        val CITY = "d_city"
        val ZIP_POSTAL_CODE = "d_zip_postal_code"
        val COUNTRY = "d_country"
        val PHONE = "d_phone"
        val LAT = "d_lat"
        val LON = "d_lon"
    }

    /**
     * Builds a dealer with only an id and blank fields; a null id throws NullPointerException at
     * the !! operator.
     */
    constructor(id:Long?){
        this.id = id!!
    }

    constructor(id:Long, dealer_code:Long, name:String, street_address:String, state_province:String, city:String, zip_postal_code:String, country:String, phone:String, lat:Double, lon:Double){
        this.id = id
        this.dealer_code = dealer_code
        this.name = name
        this.street_address = street_address
        this.state_province = state_province
        this.city = city
        this.zip_postal_code = zip_postal_code
        this.country = country
        this.phone = phone
        this.lat = lat
        this.lon = lon
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a Dealer.
        if (other == null || javaClass != other.javaClass) return false

        val dealer = other as Dealer?

        return id == dealer!!.id
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits of id into the low ones, as Long.hashCode does, so the hash
        // depends only on id, matching equals.
        return (id xor id.ushr(32)).toInt()
    }

}
