package app.startup2

/**
 * A runnable queued on a startup stage, with its dispatcher, delay and timeout interval.
 */
class StartupTask<DISPATCHER>(
    val runner: Runnable,
    val dispatcher: DISPATCHER,
    val delay: Long,
    val interval: Long,
) {
    /**
     * Log form only, giving runner, dispatcher, delay and interval.
     */
    override fun toString(): String {
        return "{task -> $runner $dispatcher $delay $interval}"
    }
}
