package app.task

import app.startup2.StartupTheater

class ScanTask : Runnable {
    /**
     * Hands the scan to StartupTheater rather than running it on the calling thread.
     */
    override fun run() {



        val t = ScanRunner()
        StartupTheater.start(t)
    }
}
