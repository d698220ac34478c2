package app.delegate2

object EncryptDelegateHolder {

    /**
     * Assign a real Signer before signing; the default throws rather than returning null.
     */
    var delegate: Signer = object : Signer {
        override fun signature(data: String): String {
            throw NotImplementedError("init encrypt delegate first.")
        }
    }
}
