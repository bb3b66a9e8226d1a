package me.ibrahimsn.datausage.model

/**
 * One network-stats bucket of an app (uid), times in epoch milliseconds, sizes in KB.
 */
class Bucket(val uid: Int, startTime: Long, endTime: Long, rxBytes: Float, txBytes: Float) {
    val start = startTime
    val end = endTime
    val download = rxBytes
    val upload = txBytes
}
