package com.ixdalio.hino.prospect.v2.domain.models

/**
 * A class containing information about a quotation ( A quotation is a short quote with its author as well as other data)
 */
data class Quotation(var id:Long, var author:String, var quotation:String)
