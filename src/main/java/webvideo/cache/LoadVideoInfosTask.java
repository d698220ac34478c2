/*
 * A Runnable that, when run, posts the dao's redundant-record cleanup to ThreadManager instead of
 * running it on the current thread.
 */
package webvideo.cache;

import com.ucweb.common.util.thread.ThreadManager;

public final class LoadVideoInfosTask implements Runnable {
    public final WebVideoInfoDao dao;

    public LoadVideoInfosTask(WebVideoInfoDao dao) {
        this.dao = dao;
    }

    @Override
    public final void run() {
        final WebVideoInfoDao dao = this.dao;
        // Throws NullPointerException on a null dao before anything is posted.
        dao.getClass();
        ThreadManager.post(0, new Runnable() {
            @Override
            public final void run() {
                WebVideoInfoDao.removeRedundantVideoInfos(dao);
            }
        });
    }
}
