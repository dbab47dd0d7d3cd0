package org.jetbrains.anko

import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Stand-in for anko's doAsync (not served): runs the task on a background thread. */
private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: T.() -> Unit): Future<*> = executor.submit { task() }
