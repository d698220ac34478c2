/*
 * Wraps a local file as an upload source: name, size and modification time are captured at
 * construction, chunks are read by random access, and whole-file reads go through a fresh input
 * stream. When a record id has been set, each read first reports to UploadDbReporter with a label
 * naming the read kind, so setRecordId must be called before reads for them to be logged. close()
 * releases nothing and instead re-captures the three metadata fields from the file.
 */
package app.upload.file

import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.uc.framework.fileupdown.upload.UploadDbReporter
import com.uc.framework.fileupdown.upload.UploadSource
import com.alrivik.feature.clouddrive.CloudDriveUtils
import app.io2.IoUtils2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.RandomAccessFile

class LocalFileUploadSource(// File对象
    private val file: File
) : UploadSource {
    // 文件名
    private var fileName: String

    // 文件大小
    private var fileSize: Long

    // 文件最近修改时间
    private var lastModified: Long
    private var recordId: String? = null // 任务Id

    /**
     * Opens a new read-only handle on each call, so chunk reads share no file position; readFully
     * throws if fewer than bytesToRead bytes remain after start.
     */
    override fun readChunk(start: Long, buffer: ByteArray?, bytesToRead: Int) {
        var randomAccessFile: RandomAccessFile? = null

        try {
            if (!TextUtils.isEmpty(recordId)) {
                UploadDbReporter.beginRead(recordId!!, "readRandomPart")
            }

            randomAccessFile = RandomAccessFile(file, "r")
            randomAccessFile.seek(start)
            randomAccessFile.readFully(buffer, 0, bytesToRead)
        } finally {
            IoUtils2.closeQuietly(randomAccessFile)
        }
    }

    override fun openStream(): FileInputStream {
        try {
            if (!TextUtils.isEmpty(recordId)) {
                UploadDbReporter.beginRead(recordId!!, "newInputStream")
            }

            return FileInputStream(file)
        } catch (e: FileNotFoundException) {
            throw ClientException("File not found", e)
        }
    }

    override fun close() {
        val file: File? = this.file
        if (file == null) {
            return
        }

        fileName = file.getName()
        this.fileSize = file.length()
        this.lastModified = file.lastModified()
    }

    override fun isValid(): Boolean {
        if (CloudDriveUtils.isFileInvalid(file)) {
            return false
        }

        return true
    }


    override fun getFileName(): String {
        return fileName
    }

    override fun getLength(): Long {
        return fileSize
    }

    override fun getLastModified(): Long {
        return lastModified
    }

    fun setRecordId(recordId: String?) {
        this.recordId = recordId
    }

    init {
        this.fileName = file.getName()
        this.fileSize = file.length()
        this.lastModified = file.lastModified()
    }
}
