package app.delegate2

/**
 * Process-wide holder; assign a real EventCallback before any voice event is dispatched, or the
 * default throws.
 */
object VoiceDelegateHolder {

    var delegate: EventCallback = object : EventCallback{

        override fun onEvent(
            type: Int,
            message: String?,
            arg1: Int?,
            arg2: Int?,
            errCode: Int?,
            voiceEvent: Int?,
            duration: Int?,
            dataInFlag: Byte?
        ) {
            // Fails loudly rather than dropping events silently when the delegate was never
            // assigned.
            throw NotImplementedError("init voice delegate first.")
        }
    }
}
