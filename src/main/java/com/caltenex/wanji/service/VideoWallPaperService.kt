/*
 * Plays a looping, muted video as the live wallpaper. startWallPaper saves the file path in the
 * wallpaper preferences and opens the system live-wallpaper chooser for this service. Each engine
 * reads that path when its surface is created, pauses while hidden and releases its player when
 * the surface is destroyed.
 */
package com.caltenex.wanji.service

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

class VideoWallPaperService : WallpaperService() {

    companion object {
        fun startWallPaper(context: Context, path: String) {
            context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit().putString("path", path).apply()
            context.startActivity(
                Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(context, VideoWallPaperService::class.java)
                )
            )
        }
    }

    override fun onCreateEngine(): Engine = VideoEngine()

    inner class VideoEngine : Engine() {
        var player: MediaPlayer? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            player = MediaPlayer().apply {
                setSurface(holder.surface)
                // The path is read only here, so a later startWallPaper reaches only engines whose
                // surface is created afterwards; prepare then runs synchronously before start.
                setDataSource(getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getString("path", null))
                isLooping = true
                setVolume(0f, 0f)
                prepare()
                start()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) player?.start() else player?.pause()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            // Nulling the player after release keeps onVisibilityChanged from calling into a
            // released player.
            player?.release()
            player = null
        }
    }
}
