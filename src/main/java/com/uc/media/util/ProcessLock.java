/*
 * Opens path read-write and, in the constructor, takes an exclusive lock on its whole channel,
 * blocking until the lock is granted. Any failure is logged and leaves lock null, so callers test
 * lock before relying on exclusion. release() unlocks, then closes the channel and the file,
 * nulling each field so that a second call does nothing; finalize calls it as a fallback.
 * FaultMonitor reads and writes its record through the same file.
 */
package com.uc.media.util;

import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 进程锁.
 */
public class ProcessLock {

	/** 文件路径 */
	public final String path;

	/** 文件流 */
	public RandomAccessFile file;

	/** 文件通道 */
	public FileChannel channel;
	
    /** 文件锁 */
    public FileLock lock;    

	public ProcessLock (String path)
	{
		this.path = path;
		
		try
		{
			MediaLog.writeLog ("ucmedia.ProcessMutex", Log.INFO, "try to lock - " + path);
			file = new RandomAccessFile (path, "rw");
			channel = file.getChannel();
			// Within one JVM, a second overlapping lock on the same file throws
			// OverlappingFileLockException rather than blocking, which lands in the catch below.
			// file and channel may already be open by then, and release() still closes them.
			lock = channel.lock();
			MediaLog.writeLog ("ucmedia.ProcessMutex", Log.INFO, "lock success - " + path);
		}
		catch (Throwable t)
		{
			MediaLog.writeLog ("ucmedia.ProcessMutex", Log.ERROR, "lock " + path + " failed: " + t);
		}
	}
	
    /**
     * Releases the lock and closes the channel and the file.
     */
	public final void release ()
	{
		if (lock != null)
		{
			try
			{
				lock.release();
				MediaLog.writeLog ("ucmedia.ProcessMutex", Log.INFO, "unlock success - " + path);
			}
			catch (Throwable e)
			{
				MediaLog.writeLog ("ucmedia.ProcessMutex", Log.ERROR, "unlock " + path + " failed: " + e);
			}
			try
			{
				lock.close();
			}
			catch (Throwable e)
			{
			}
			lock = null;
		}
		if (channel != null)
		{
			try
			{
				channel.close();
			}
			catch (Throwable e)
			{
			}
			channel = null;
		}
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (Throwable e)
			{
			}
			file = null;
		}
	}
	
	@Override
	public final void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
}
