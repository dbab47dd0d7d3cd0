/*
 * Routes a tapped entity: with no videoUrl (null, empty, or a null entity) it opens as a category,
 * otherwise as a material.
 */
package com.caltenex.wanji.utils

import android.content.Context
import com.caltenex.wanji.activity.CategoryTypeActivity
import com.caltenex.wanji.activity.UseEffectActivity
import com.caltenex.wanji.base.BaseEntity

object OnClickUtils {
    fun onEntityItemClick(context: Context?, entity: BaseEntity?) {
        if (entity?.videoUrl.isNullOrEmpty()) {
            CategoryTypeActivity.open(context, entity)
        } else {
            UseEffectActivity.open(context, entity)
        }
    }
}
