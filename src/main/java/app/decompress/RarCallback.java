/*
 * Turns unrar callbacks into state on a RarDecompressTask. processData marks the owner busy.
 * processSuccess counts a finished file, refreshes its timestamp and reports progress.
 * stopProcessData aborts when the owner is stopped and deletes the partial output.
 */
package app.decompress;

import com.alrivik.feature.compress.rar.UnRarCallback;

import app.fileio2.FileUtils2;

import java.io.File;
import java.nio.ByteBuffer;

class RarCallback implements UnRarCallback {
    final RarDecompressTask owner;
    final String baseDir;
    final String password;
    final String tempPath;

    RarCallback(RarDecompressTask owner, String baseDir, String password, String tempPath) {
        this.owner = owner;
        this.baseDir = baseDir;
        this.password = password;
        this.tempPath = tempPath;
    }

    @Override
    public void close() {

    }

    @Override
    public String needPassword() {
        // Returns the third constructor argument, which RarDecompressTask fills from its
        // resolver's archiveName.
        return this.password;
    }

    @Override
    public void processData(ByteBuffer buffer, int length) {
        // compareAndSet only flips false to true, so repeated data chunks for one file leave the
        // flag set.
        RarDecompressTask.getBusyFlag(owner).compareAndSet(false, true);
    }

    @Override
    public boolean stopProcessData() {
        final RarDecompressTask owner = this.owner;
        // On stop, the output at tempPath is removed and busy is cleared, which lets the wait loop
        // in prepareExtraction finish.
        if (owner.isStopped()) {
            FileUtils2.deletePath(tempPath);
            RarDecompressTask.getBusyFlag(owner).set(false);
            owner.sortStrategy.onStateChanged(9);
        }
        return owner.isStopped();
    }

    @Override
    public void processSuccess(String s, boolean flag) {
        // Each success with flag false adds one to processedCount, so after the third file the
        // progress report is 3 of visibleCount.
        if (!flag) {
            RarDecompressTask owner = this.owner;
            owner.processedCount += 1;
            File file = new File(baseDir + s);
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
            }
            owner.sortStrategy.onProgressChanged(owner.processedCount, owner.visibleCount);
            RarDecompressTask.getBusyFlag(owner).compareAndSet(true, false);
        }
    }
}
