package app.clouddrive.zerospeed

/**
 * Zero-speed watch state of one download record: the record, the session (task) it runs in, and
 * the kind and time of its last update (see UpdateType). A check that finds updateTS unchanged
 * after the timeout means the record made no progress.
 */
class ZeroSpeedTask(
    val recordId: String,
    val taskId: String?,
    var updateType: Int,
    var updateTS: Long
)
