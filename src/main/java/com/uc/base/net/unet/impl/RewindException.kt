/*
 * Message-only exception signalling that an upload stream could not rewind.
 */
package com.uc.base.net.unet.impl

class RewindException(message: String) : Exception(message)
