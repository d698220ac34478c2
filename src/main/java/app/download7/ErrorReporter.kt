/*
 * Maps a failed download's error code onto a smaller set of negative codes, and turns HTTP
 * failures into ErrorCodeException. handleDownloadCommonFail changes the DownloadError in place,
 * running its checks in a fixed order and stopping at the first match. Most branches depend on
 * record.dlRefLib being "http" or "apollo". report only forwards to it, while rethrowHttpError
 * always ends by throwing.
 */
package app.download7

import app.zennobex.ZennoBexConfig
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.HttpException
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.network.Network

class ErrorReporter {
    /** Classifies a failed download's error, as [handleDownloadCommonFail]. */
    fun report(record: FileDownloadRecord, error: DownloadError) {
        handleDownloadCommonFail(record, error)
    }

    /**
     * 通用的错误分类 可能会修改code和msg
     */
    fun handleDownloadCommonFail(
        record: FileDownloadRecord,
        dwnException: DownloadError
    ) {
        ULog.i(
            "DownloadExceptionHandler",
            " handleDownloadCommonFail begin, error code=" + dwnException.code
        )
        //万能网络错误
        if (!Network.isConnected()) {
            // With no connection every other signal is ignored, and -10004 wins whatever the
            // library or the original code.
            dwnException.code = -10004
            return
        }

        //视频转码错误
        var isHandled = false
        // Codes are compared by absolute value throughout, so 991 and -991 match alike. For
        // example, an apollo error -991 with videoConvertErrorCode -28 becomes -10013, and with
        // any other conversion code it becomes -10012.
        if ("apollo" == record.dlRefLib && (Math.abs(dwnException.code) == Math.abs(990) || Math.abs(
                dwnException.code
            ) == Math.abs(991) || Math.abs(dwnException.code) == Math.abs(
                992
            ) || Math.abs(dwnException.code) == Math.abs(993))
        ) {
            if (Math.abs(record.videoConvertErrorCode) == Math.abs(
                    28
                )
            ) {
                isHandled = true
                dwnException.code = -10013
            } else {
                isHandled = true
                dwnException.code = -10012
            }
        }

        if (isHandled) {
            return
        }

        //超过视频下载侧设置的最大文件
        val config = ServiceLocator.get(
            ZennoBexConfig::class.java
        )
        // The config's timeout is used as the size cap here. A value of -1 turns the check off,
        // and a totalSize of 0 or less skips it; a cap of 100 with a totalSize of 150 gives
        // -10007.
        val fileSizeMax = config.timeout
        val totalSize = record.totalSize
        if ((fileSizeMax != -1L) && (totalSize > 0) && (fileSizeMax < totalSize)) {
            dwnException.code = -10007
            return
        }

        // msg is read once here, so the storage check below still sees the text from before the
        // Unet- prefix is added.
        val msg = dwnException.errMsg
        //unet错误
        if ("http" == record.dlRefLib) {
            if (msg.isNotEmpty()
                && msg.contains("net::")
            ) {
                isHandled = true
                dwnException.code = -10008
                dwnException.errMsg = "Unet-" + msg
            }
        } else if ("apollo" == record.dlRefLib) {
            // The bounds are exclusive: an absolute code from 10001 to 19999 counts as a network
            // error, while 10000 and 20000 do not.
            if ((Math.abs(dwnException.code) > 10000) && (Math.abs(
                    dwnException.code
                ) < 20000)
            ) {
                isHandled = true
                dwnException.code = -10008
            }
        }

        if (isHandled) {
            return
        }

        //存储在权错误
        if ("http" == record.dlRefLib) {
            // For http the storage case is recognised from the message text alone, and the code is
            // not looked at.
            if (msg.isNotEmpty()
                && (msg.contains("No such file or directory")
                        || msg.contains("Operation not permitted")
                        || msg.contains("Read-only file system"))
            ) {
                isHandled = true
                dwnException.code = -10009
            }
        } else if ("apollo" == record.dlRefLib) {
            if (Math.abs(dwnException.code) == Math.abs(
                    -937
                ) || Math.abs(dwnException.code) == Math.abs(-936)
            ) {
                isHandled = true
                dwnException.code = -10009
            }
        }
        if (isHandled) {
            return
        }

        //请求超时
        if ("apollo" == record.dlRefLib) {
            // Timeouts share -10007 with the size-cap case, so the two cannot be told apart by
            // code.
            if (Math.abs(dwnException.code) == Math.abs(
                    -921
                ) || Math.abs(dwnException.code) == Math.abs(-922)
            ) {
                isHandled = true
                dwnException.code = -10007
            }
        }
        if (isHandled) {
            return
        }

        //模型下载错误
        if ("apollo" == record.dlRefLib) {
            if (Math.abs(dwnException.code) == Math.abs(-400)
            ) {
                isHandled = true
                dwnException.code = -10010
            }
        }

        if (isHandled) {
            return
        }
        if ("apollo" == record.dlRefLib) {
            if ((Math.abs(dwnException.code) == Math.abs(-400)
                        )
            ) {
                dwnException.code = -10010
            }
        }
    }

    /**
     * 处理网络返回异常，标记异常类型，同时抛出异常
     */
    @Throws(Exception::class)
    fun rethrowHttpError(
        httpErr: HttpException,
        tag: String?
    ) {
        var errorMsg: String? = httpErr.message
        // Whichever branch runs, the method ends by throwing. A null tag or message shows up as
        // the text null.
        var errorCode = 0

        // Unless the message is non-empty and contains net::, the thrown code stays 0 and the
        // original message is kept.
        if (!errorMsg.isNullOrEmpty() && errorMsg.contains("net::")) {
            errorMsg = "Unet:" + httpErr.errorCode()
            errorCode = -10008
        }
        // 抛出的异常按照前置数据为空处理
        throw ErrorCodeException(
            errorCode,
            "$tag pre-data is empty-$errorMsg"
        )
    }
}
