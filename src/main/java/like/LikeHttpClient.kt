package like

/**
 * The shared client of the single-line container's like button. SingleLineContainer creates it on
 * the first like click; nothing in the tree sends a like request through it yet, so it holds no
 * endpoint and no members beyond its instance.
 */
class LikeHttpClient private constructor() {
    companion object {
        private val sharedInstance by lazy { LikeHttpClient() }

        @JvmStatic
        fun getInstance(): LikeHttpClient = sharedInstance
    }
}
