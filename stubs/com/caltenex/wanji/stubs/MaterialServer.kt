package com.caltenex.wanji.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's server, which can't be had here: on the loopback address it pages the entries of
 * stubs/server-data.json by "funType/funSubType", serves stubs/files and counts the usage events.
 */
object MaterialServer {
    private val dir = File(System.getProperty("wanji.stubs", "stubs"))

    /** Usage events received, by material id. */
    val usedEvents = ConcurrentHashMap<Long, Int>()

    /** Starts serving and answers the port taken (0 takes a free one). */
    fun start(port: Int = 8089): Int {
        val groups = Gson().fromJson(File(dir, "server-data.json").readText(), JsonObject::class.java)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                val query = exchange.requestURI.rawQuery.orEmpty().split('&')
                    .associate { it.substringBefore('=') to it.substringAfter('=') }
                val path = exchange.requestURI.path
                val body = when {
                    path == "/category/page" -> page(
                        groups["${query["funType"]}/${query["funSubType"]}"]?.asJsonArray ?: JsonArray(),
                        query["offset"]?.toIntOrNull() ?: 0, query["rows"]?.toIntOrNull() ?: 15,
                        "http://" + exchange.requestHeaders.getFirst("Host") + "/"
                    ).toString().toByteArray()
                    path == "/event/materialUsed" -> {
                        query["id"]?.toLongOrNull()?.let { usedEvents.merge(it, 1, Int::plus) }
                        ByteArray(0)
                    }
                    path.startsWith("/files/") -> File(dir, path).takeIf { it.isFile }?.readBytes()
                    else -> null
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                exchange.close()
            }
            start()
        }
        return server.address.port
    }

    /** `rows` entries from `offset`, their file paths made absolute against this server. */
    private fun page(entries: JsonArray, offset: Int, rows: Int, base: String) = JsonArray().apply {
        entries.drop(offset).take(rows).forEach { entry ->
            add((entry.deepCopy() as JsonObject).apply {
                for (key in listOf("videoUrl", "image")) {
                    get(key)?.asString?.let { if (!it.startsWith("http")) addProperty(key, base + it) }
                }
            })
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("serving on port " + start(args.firstOrNull()?.toInt() ?: 8089))
    }
}
