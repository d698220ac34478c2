package com.uc.browser.download.downloader.impl.writer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One thread for all downloads, so all file writes and closes run one after another in posting
 * order.
 */
public class DownloadFileIoThread {

    private static final DownloadFileIoThread instance = new DownloadFileIoThread();

    private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private Thread worker;

    private Runnable loop = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // A task that throws a runtime exception is passed over, so the thread keeps
                    // running for every writer.
                    queue.take().run();
                } catch (InterruptedException e) {
                    break;
                } catch (RuntimeException e) {
                    // go on with the next task
                }
            }
        }
    };

    public static DownloadFileIoThread getInstance() {
        return instance;
    }

    private DownloadFileIoThread() {
        worker = new Thread(loop, "DownloadFileIoThread");
        worker.start();
    }

    public void post(Runnable r) throws InterruptedException {
        // The queue has no limit, so put does not block in practice.
        queue.put(r);
    }

}
