package ezy.assist.compat

import android.content.Context
import android.provider.Settings

/** Stand-in for SettingsCompat (not served): the overlay permission as the platform reports it. */
object SettingsCompat {
    fun canDrawOverlays(context: Context) = Settings.canDrawOverlays(context)
}
