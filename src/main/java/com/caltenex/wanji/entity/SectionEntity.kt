/*
 * Wraps a BaseEntity for the section adapter, flagging head rows.
 */
package com.caltenex.wanji.entity

import com.caltenex.wanji.base.BaseEntity

class SectionEntity(val t: BaseEntity, override val isHeader: Boolean = false) :
    com.chad.library.adapter.base.entity.SectionEntity
