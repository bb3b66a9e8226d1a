package me.ibrahimsn.datausage.model

/**
 * A time range in epoch milliseconds.
 */
data class TimeUtil(val start: Long, val end: Long)
