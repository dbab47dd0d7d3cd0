/*
 * Queues an okdownload task that saves a material's video under the folder and name given by
 * OtherUtils.getFilePath, then reports progress and whether the download completed.
 */
package com.caltenex.wanji.utils

import com.caltenex.wanji.base.BaseEntity
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

object DownloadUtils {
    /** Fetches the material's video to OtherUtils.getFilePath; onEnd says whether it completed, onProgress runs 0..1. */
    fun download(entity: BaseEntity, onEnd: (Boolean) -> Unit, onProgress: (Float) -> Unit): DownloadTask {
        val file = OtherUtils.getFilePath(entity)
        // videoUrl and the file's parent folder must be non-null, or !! throws before any task is
        // queued.
        val task = DownloadTask.Builder(entity.videoUrl!!, file.parentFile!!).setFilename(file.name).build()
        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // An unknown length (0 or below) reports nothing; 512 of 2048 bytes reports 0.25.
                if (totalLength > 0) onProgress(currentOffset.toFloat() / totalLength)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                val completed = cause == EndCause.COMPLETED
                // A failed or cancelled download deletes its partial file, except when the same
                // task or the same file is busy, since the file then belongs to the download
                // already running.
                if (!completed && cause != EndCause.SAME_TASK_BUSY && cause != EndCause.FILE_BUSY) file.delete()
                onEnd(completed)
            }
        })
        return task
    }
}
