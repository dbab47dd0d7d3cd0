/*
 * Declares the server's GET endpoints: a page of entries filtered by funType and funSubType with
 * rows and offset, and a report of whether a material was used.
 */
package com.caltenex.wanji.network.service

import com.caltenex.wanji.base.BaseEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PageService {
    @GET("category/page")
    fun categoryTypePage(
        @Query("funType") funType: Long?,
        @Query("funSubType") funSubType: Long?,
        @Query("rows") rows: Int,
        @Query("offset") offset: Int
    ): Call<List<BaseEntity>?>

    @GET("event/materialUsed")
    fun materialUsed(@Query("id") id: Long?, @Query("used") used: Boolean): Call<Void>
}
