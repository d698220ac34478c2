/*
 * Blocking helpers that drive coroutine streams from plain code through runBlocking. One copies an
 * upload stream into an OutputStream; the others read a whole input stream into bytes or a string.
 * Each reads 32 KiB chunks until a read returns 0.
 */
package com.uc.base.net.unet.impl

import com.uc.base.net.unet.NetLog
import com.uc.base.net.unet.okiomini.Buffer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.runBlocking

object UnetUtilsKN {
    /**
     * The loop stops only when a read returns 0. When closeStream is true, both streams are closed
     * in the finally block, even if the copy fails.
     */
    fun copyStream(inStream: CoroutineUploadStream, outStream: OutputStream, closeStream: Boolean) {
        runBlocking {
            try {
                val buf = ByteArray(32768)
                var n: Int
                val tmp = Buffer()
                while (1 == 1) {
                    n = inStream.read(buf, 0, buf.size)
                    if (n == 0) {
                        NetLog.d("UnetTester", "copyStream: " + tmp.readUtf8(100L))
                        break
                    }
                    outStream.write(buf, 0, n)
                    // The copied data is also collected into a separate Buffer so it can be logged
                    // once the copy ends.
                    tmp.write(buf, 0, n)

                    NetLog.d("UnetTester", "write_data: $n ${buf.decodeToString()}")
                }
            } finally {
                if (closeStream) {
                    UnetUtils.safeClose(inStream)
                    UnetUtils.safeClose(outStream)
                }
            }
        }
    }

    /**
     * Returns null for a null stream. The memory stream and the input stream are both closed on
     * every path, including a failed read.
     */
    @Throws(IOException::class)
    fun readAll(stream: CoroutineInputStream?): ByteArray? {
        if (stream == null) {
            return null
        }
        val memoryStream = ByteArrayOutputStream()
        return try {
            runBlocking {
                val buffer = ByteArray(32768)
                var len = stream.read(buffer, 0, buffer.size)
                // The loop ends on any count of 0 or less, which covers the 0 that the stream
                // reads return at the end.
                while (len > 0) {
                    memoryStream.write(buffer, 0, len)
                    len = stream.read(buffer, 0, buffer.size)
                }
            }
            memoryStream.toByteArray()
        } finally {
            UnetUtils.safeClose(memoryStream)
            UnetUtils.safeClose(stream)
        }
    }

    /**
     * Decodes as UTF-8, and a null stream gives null.
     */
    @Throws(IOException::class)
    fun readAllToString(stream: CoroutineInputStream?): String? {
        val result = readAll(stream)
        return result?.decodeToString()
    }
}
