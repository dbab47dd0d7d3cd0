package com.caltenex.wanji.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.caltenex.wanji.base.BaseEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** The settings of each window type, kept as JSON; numbers come back as Double and "data" as the entity. */
object ConfigUtils {
    private val gson = Gson()
    private val prefs get() = Utils.getApp().getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getConfigData(type: FloatWindowType): Map<String, Any> {
        val json = gson.fromJson(prefs.getString(type.name, null) ?: "{}", JsonObject::class.java)
        val map: MutableMap<String, Any> = gson.fromJson(json, object : TypeToken<MutableMap<String, Any>>() {}.type)
        json["data"]?.let { map["data"] = gson.fromJson(it, BaseEntity::class.java) }
        return map
    }

    fun saveConfigData(map: Map<String, Any>, type: FloatWindowType) =
        prefs.edit().putString(type.name, gson.toJson(map)).apply()
}
