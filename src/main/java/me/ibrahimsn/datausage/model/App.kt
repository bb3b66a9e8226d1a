package me.ibrahimsn.datausage.model

import android.graphics.Bitmap

/**
 * A launcher app as AppIconLoader reads it; icon is null when it could not be drawn.
 */
class App(val label: String, val icon: Bitmap?)
