/*
 * Builds a new Gson-backed Retrofit from the current baseUrl on every call, so a changed baseUrl
 * applies to later requests; callbacks are posted to the main thread.
 */
package com.caltenex.wanji.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's server; the system property wanji.server overrides it. */
var baseUrl: String = System.getProperty("wanji.server") ?: "http://127.0.0.1:8089/"

private val mainHandler = Handler(Looper.getMainLooper())

fun getRetrofit(): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .callbackExecutor { mainHandler.post(it) }
    .build()
