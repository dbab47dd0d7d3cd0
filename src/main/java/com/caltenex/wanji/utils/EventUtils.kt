/*
 * Reports to the server whether a material was used, without waiting: a reply of any status is
 * ignored, and only a failed call is logged.
 */
package com.caltenex.wanji.utils

import com.blankj.utilcode.util.LogUtils
import com.caltenex.wanji.network.getRetrofit
import com.caltenex.wanji.network.service.PageService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object EventUtils {
    fun sendMaterialUsed(id: Long?, used: Boolean) {
        getRetrofit().create(PageService::class.java).materialUsed(id, used).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}

            override fun onFailure(call: Call<Void>, t: Throwable) = LogUtils.e(t)
        })
    }
}
