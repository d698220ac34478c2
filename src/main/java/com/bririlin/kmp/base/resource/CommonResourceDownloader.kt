/*
 * Queues URL downloads in a pending list and a running list, both guarded by one mutex, and lets
 * at most maxConcurrent tasks run at once. addTask and addTasks start coroutines that build the
 * download and resource paths, create the download directory if it is missing, enqueue a task and
 * call startNextTask. A single-URL request that matches a queued or running task attaches its
 * callback to that task instead of adding a new one. startNextTask moves the head of the queue
 * into the running list, gets its status, then removes it and calls itself to drain the queue.
 */
package com.bririlin.kmp.base.resource

import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import app.files.FileServiceHolder
import app.files.fromPath
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import app.network2.AppInfo
import app.network2.FileUtils2

class CommonResourceDownloader() {
    /**
     * With a value of 1, tasks run one after another, because startNextTask returns early while
     * any task is in the running list.
     */
    private val maxConcurrent = 1
    private val downloadScope = createMainScope()
    private val downloadDir: String
    private val resourceDir: String

    init {
        val rootDir = FileUtils2.getAppSubDir("CommonResource")
        downloadDir = "$rootDir/Common/Download"
        resourceDir = "$rootDir/Common/Resources"
    }

    private val mutex = Mutex()
    private val pendingTasks: MutableList<ResourceRepository> = mutableListOf()
    private val runningTasks: MutableList<ResourceRepository> = mutableListOf()
    private val defaultScope = createDefaultScope()

    fun addTask(url: String, block: ResourceDownloadCallback?): Deferred<Unit> {
        return downloadScope.async {
            doDownload(url,block)
        }
    }

    fun addTasks(result: List<String>, block: ResourceDownloadCallback?): Deferred<Unit> {
        return downloadScope.async {
            doDownload(result,block)
        }
    }

    private suspend fun doDownload(url: String, block: ResourceDownloadCallback?) {
        // Both paths end in the same encoded URL, so each URL maps to one folder under each root
        // directory.
        val downloadPath = "$downloadDir/${AppInfo.encodeUrlParam(url)}"
        val resourcePath = "$resourceDir/${AppInfo.encodeUrlParam(url)}"
        if (!FileUtils2.isDirectory(downloadPath )){
            FileServiceHolder.createDir(fromPath(downloadPath ), false)
        }

        mutex.withLock {
            // 检查是否已在队列或正在执行
            var found = pendingTasks.let {
                it.any {
                    if(it.contains(url)){
                        if(block!=null)
                            it.store(url,block)
                        return@any true
                    }else
                        return@any false
                }
            }
            if (!found) {
                found = runningTasks.let{
                    it.any {
                        if(it.contains(url)){
                            if(block!=null)
                                it.store(url,block)
                            return@any true
                        } else return@any false
                    }
                }
            }
            if (!found) {
                // 添加到末尾
                pendingTasks.add(CommonResourceSingleDownloadTask(url,downloadPath,resourcePath,block))
            }
        }
        startNextTask()
    }

    /**
     * There is no duplicate check here, so every call adds one task covering all its URLs, even
     * URLs that are already queued.
     */
    private suspend fun doDownload(urls: List<String>, block: ResourceDownloadCallback?) {
        val tasks = urls.map {
            val downloadPath = "$downloadDir/${AppInfo.encodeUrlParam(it)}"
            val resourcePath = "$resourceDir/${AppInfo.encodeUrlParam(it)}"
            if (!FileUtils2.isDirectory(downloadPath )){
                FileServiceHolder.createDir(fromPath(downloadPath ), false)
            }
            Triple(it,downloadPath,resourcePath)
        }
        mutex.withLock {
            pendingTasks.add(CommonResourceMultiDownloadTask(tasks,block))
        }
        startNextTask()
    }

    private suspend fun startNextTask() {
        val task = mutex.withLock {
            // A caller that finds the slot taken just returns; the running task's finally block
            // starts the queued work later.
            if (runningTasks.size >= maxConcurrent) return@withLock null
            pendingTasks.firstOrNull()?.also { next ->
                //移出待执行
                pendingTasks.remove(next)
                //添加到执行中
                runningTasks.add(next)
            }
        } ?: return

        // The lock is released before the task runs, so enqueueing is not blocked by it.
        try {
            val result  =  task.getStatus()
            AppLogger.log("CommonResourceDownload", "download result:$result")
        } catch (e: Throwable) {
            // The task gets the error's message, or "Download failed" when that message is null.
            task.remove(e.message ?: "Download failed")
        } finally {
            // 清理并启动下一个
            mutex.withLock {
                runningTasks.remove(task)
            }
            // This starts the next pending task after the finished one is removed; the chain stops
            // when the queue is empty.
            startNextTask()
        }
    }
}
