/*
 * Offers two dialogs: a download dialog that shows progress in percent and runs the callback only
 * on a completed download, and a permission menu that opens the matching system settings page.
 */
package com.caltenex.wanji.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.caltenex.wanji.R
import com.caltenex.wanji.activity.AccessInstructionsActivity
import com.caltenex.wanji.base.BaseEntity
import es.dmoral.toasty.Toasty

object DialogUtils {
    fun showDownloadDialog(activity: Activity, entity: BaseEntity, callback: () -> Unit) {
        val dialog = AlertDialog.Builder(activity).setTitle("下载素材").setMessage("下载中...0%").setCancelable(false).show()
        // The dialog cannot be cancelled, so it stays until DownloadUtils reports the end; on
        // failure it closes with an error toast and the callback never runs.
        DownloadUtils.download(entity, { completed ->
            dialog.dismiss()
            if (completed) callback() else Toasty.error(activity, "下载失败,请检测网络后重试").show()
        }, { p -> dialog.setMessage("下载中..." + (100 * p).toInt() + "%") })
    }

    fun showPermissionDialog(activity: Activity) {
        val pages = arrayOf(
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)),
            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        )
        AlertDialog.Builder(activity).setTitle("权限设置")
            .setItems(arrayOf("通知栏权限", "悬浮窗权限", "辅助权限", "权限说明")) { _, which ->
                if (which < pages.size) {
                    activity.startActivity(pages[which])
                } else {
                    AccessInstructionsActivity.open(activity, R.string.permission_title, R.string.permission_intro)
                }
            }.show()
    }
}
