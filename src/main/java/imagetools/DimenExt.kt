package imagetools

/**
 * Float dp value as whole pixels, the extension form of DimenUtil.dpToPxInt.
 */
fun Float.dpToPxInt(): Int = DimenUtil.INSTANCE.dpToPxInt(this)
