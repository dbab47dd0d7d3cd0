/*
 * Names the three overlay kinds; each name also keys that kind's saved config.
 */
package com.caltenex.wanji.utils

enum class FloatWindowType { DesktopEffect, TransparentTheme, CallingVideo }
