/*
 * Holds a user's profile and derives a display name, initials and a sales-person check from it.
 */
package com.ixdalio.hino.prospect.v2.domain.models

const val TYPE_ID_SALES_PERSON = 7
private const val TYPE_ID_DSM = 4
private const val TYPE_ID_SALES_MANAGER = 8

class  CurrentUser(
    var id: Long,
    var login_email: String,
    var first_name: String,
    var last_name: String,
    var type_id: Long,
    var active:Boolean,
    var dealer_ids:List<String>?
) {

    val name:String
        get() = "$first_name $last_name"

    /**
     * Takes the first character of each name, e.g. Ana Diaz gives AD; an empty name makes
     * substring throw.
     */
    val initials:String
        get() = first_name.substring(0,1) + last_name.substring(0,1)

    fun isSM(): Boolean{
        // Any type_id other than 7 returns true, e.g. 4 or 8.
        return type_id != TYPE_ID_SALES_PERSON.toLong()
    }
}
