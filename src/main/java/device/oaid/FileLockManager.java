/*
 * Serializes access to a file at OaidStorage.alternateFilePath across threads and processes.
 * acquireLock waits on the class monitor until no lock is held in this process, lazily creates the
 * file and a read-write channel, then takes an exclusive FileLock that blocks while another
 * process holds it. releaseLock drops the lock, closes the channel and wakes waiters. Calls must
 * be paired, and a return from acquireLock does not mean a lock was taken.
 */
package device.oaid;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import oaid2.OaidStorage;

public class FileLockManager {
    private static FileChannel lockChannel = null;
    private static FileLock  fileLock = null;
    private static File  idFile = null;

    public static synchronized void  acquireLock() {

        boolean interrupted = false;
        while (fileLock != null) {
            try {
                // wait releases the class monitor so releaseLock can run; its notifyAll wakes this
                // loop, and an interrupt is remembered and restored afterwards.
                FileLockManager.class.wait();
            } catch (InterruptedException ie) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if ( idFile == null) {
            idFile = new File(OaidStorage.alternateFilePath());
        }
        if (!idFile.exists()) {
            try {
                idFile.createNewFile();
            } catch (Exception e) {
                return;
            }
        }
        if (lockChannel == null) {
            try {
                lockChannel = new RandomAccessFile(idFile, "rw").getChannel();
            } catch (Exception e2) {
                return;
            }
        }
        try {
            fileLock = lockChannel.lock();
        } catch (Throwable th) {
        }
    }

    public static synchronized void releaseLock() {
        if (fileLock != null) {
            try {
                fileLock.release();

            } catch (Exception e) {
            } finally {
                fileLock = null;
            }
        }
        if (lockChannel != null) {
            try {
                lockChannel.close();
            } catch (Exception e2) {
            } finally {
                lockChannel = null;
            }
        }
        FileLockManager.class.notifyAll();
    }

}
