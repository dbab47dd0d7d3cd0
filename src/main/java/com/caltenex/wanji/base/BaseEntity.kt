package com.caltenex.wanji.base

import java.io.Serializable

/** An entry of the app's server: a category (no videoUrl) or a material. */
open class BaseEntity : Serializable {
    var id: Long? = null
    var title: String? = null
    var name: String? = null
    var type: Long? = null
    var lockType: Int = 0
    var funType: Long? = null
    var funSubType: Long? = null
    var videoUrl: String? = null
    var image: String? = null
}
