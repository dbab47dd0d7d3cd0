/*
 * Maps an entity to its video file, named by id, in the material folder.
 */
package com.caltenex.wanji.utils

import com.blankj.utilcode.util.Utils
import com.caltenex.wanji.base.BaseEntity
import java.io.File

object OtherUtils {
    fun getFilePath(entity: BaseEntity?) = File(Utils.getApp().getExternalFilesDir("material"), "${entity?.id}.mp4")
}
