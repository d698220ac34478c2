package encoding

/** The string's UTF-8 bytes. */
fun String.toBytes(): ByteArray = encodeToByteArray()
