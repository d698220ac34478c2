// Stand-in for the maker's file downloader (not taken from any registry): runs the queued tasks, at most
// getMaxCapacity() normal and getImmMaxCapacity() URGENT ones at a time, downloading each over HTTP with okhttp to its
// path (a ".temp" file renamed when complete; an existing partial file is resumed with a Range request) and sending
// each state change to the task's listener. Status codes: 1 pending, 4 started, 3 connected, -5 progress(*),
// 5 retry, -3 completed, -2 paused, -1 error. (*) the app's listener reads -5 as progress.
package com.uc.quark.filedownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.quark.filedownloader.message.MessageSnapshot;
import com.uc.quark.filedownloader.model.Priority;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadController {
    public static final byte PENDING = 1;
    public static final byte CONNECTED = 3;
    public static final byte STARTED = 4;
    public static final byte RETRY = 5;
    public static final byte PROGRESS = -5;
    public static final byte COMPLETED = -3;
    public static final byte PAUSED = -2;
    public static final byte ERROR = -1;

    private static final FileDownloadController INSTANCE = new FileDownloadController();
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final PriorityQueue<FileDownloadTask> waiting = new PriorityQueue<>(11,
            new Comparator<FileDownloadTask>() {
                @Override
                public int compare(FileDownloadTask a, FileDownloadTask b) {
                    int byPriority = b.getPriority().compareTo(a.getPriority());
                    return byPriority != 0 ? byPriority : Integer.compare(a.getId(), b.getId());
                }
            });
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private final Set<Integer> runningImmediate = ConcurrentHashMap.newKeySet();
    private volatile int maxCapacity = 3;
    private volatile int immMaxCapacity = 2;

    public static FileDownloadController getImpl() {
        return INSTANCE;
    }

    public static FileDownloadController getInstance() {
        return getImpl();
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(int capacity) {
        maxCapacity = Math.max(1, capacity);
        schedule();
    }

    public int getImmMaxCapacity() {
        return immMaxCapacity;
    }

    public void setImmMaxCapacity(int capacity) {
        immMaxCapacity = Math.max(0, capacity);
        schedule();
    }

    int getRunningCount(boolean immediate) {
        return immediate ? runningImmediate.size() : running.size() - runningImmediate.size();
    }

    synchronized int getWaitingCount(boolean immediate) {
        int n = 0;
        for (FileDownloadTask task : waiting) {
            if ((task.getPriority() == Priority.URGENT) == immediate) {
                n++;
            }
        }
        return n;
    }

    void start(FileDownloadTask task) {
        task.paused = false;
        task.throwable = null;
        synchronized (this) {
            if (running.contains(task.getId()) || waiting.contains(task)) {
                return;
            }
            waiting.add(task);
        }
        notify(task, PENDING, null, 0);
        schedule();
    }

    public boolean pause(int id) {
        FileDownloadTask.TaskHandle handle = FileDownloadTaskList.getInstance().get(id);
        if (handle == null) {
            return false;
        }
        FileDownloadTask task = handle.getTask();
        task.paused = true;
        boolean wasWaiting;
        synchronized (this) {
            wasWaiting = waiting.remove(task);
        }
        if (wasWaiting) {
            notify(task, PAUSED, null, 0);
        }
        return true;
    }

    public boolean isPausing(int id) {
        FileDownloadTask.TaskHandle handle = FileDownloadTaskList.getInstance().get(id);
        return handle != null && handle.getTask().paused && running.contains(id);
    }

    /** Stops the tasks with the given ids and forgets them; deleteFile also removes their files. */
    public void cancelTasks(Collection<Integer> ids, boolean deleteFile) {
        if (ids == null) {
            return;
        }
        for (Integer id : ids) {
            if (id == null) {
                continue;
            }
            FileDownloadTask.TaskHandle handle = FileDownloadTaskList.getInstance().get(id);
            if (handle == null) {
                continue;
            }
            FileDownloadTask task = handle.getTask();
            pause(id);
            FileDownloadTaskList.getInstance().remove(id);
            if (deleteFile && task.getPath() != null) {
                new File(task.getPath()).delete();
                new File(task.getPath() + ".temp").delete();
            }
        }
    }

    /** The status byte of each running task. */
    public byte[] getDownloadingTasks() {
        List<FileDownloadTask> tasks = new ArrayList<>();
        for (FileDownloadTask task : FileDownloadTaskList.getInstance().tasks()) {
            if (running.contains(task.getId())) {
                tasks.add(task);
            }
        }
        return statuses(tasks);
    }

    /** The status byte of each waiting task. */
    public synchronized byte[] getWaitingTasks() {
        return statuses(new ArrayList<>(waiting));
    }

    private static byte[] statuses(List<FileDownloadTask> tasks) {
        byte[] result = new byte[tasks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tasks.get(i).getStatus();
        }
        return result;
    }

    private void schedule() {
        List<FileDownloadTask> toRun = new ArrayList<>();
        synchronized (this) {
            List<FileDownloadTask> skipped = new ArrayList<>();
            FileDownloadTask task;
            while ((task = waiting.poll()) != null) {
                boolean immediate = task.getPriority() == Priority.URGENT;
                if (immediate && runningImmediate.size() < immMaxCapacity) {
                    runningImmediate.add(task.getId());
                } else if (getRunningCount(false) >= maxCapacity) {
                    skipped.add(task);
                    continue;
                }
                running.add(task.getId());
                toRun.add(task);
            }
            waiting.addAll(skipped);
        }
        for (final FileDownloadTask task : toRun) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(task);
                    } finally {
                        running.remove(task.getId());
                        runningImmediate.remove(task.getId());
                        schedule();
                    }
                }
            });
        }
    }

    private void download(FileDownloadTask task) {
        notify(task, STARTED, null, 0);
        int attempts = 0;
        while (true) {
            try {
                fetch(task);
                if (task.paused) {
                    notify(task, PAUSED, null, 0);
                } else {
                    notify(task, COMPLETED, null, 0);
                }
                return;
            } catch (IOException e) {
                if (task.paused) {
                    notify(task, PAUSED, null, 0);
                    return;
                }
                if (attempts < task.getAutoRetryTimes() && !(e instanceof FileDownloadHttpException)) {
                    attempts++;
                    notify(task, RETRY, e, attempts);
                    continue;
                }
                task.throwable = e;
                notify(task, ERROR, e, attempts);
                return;
            }
        }
    }

    private void fetch(FileDownloadTask task) throws IOException {
        File target = new File(task.getPath());
        File temp = new File(task.getPath() + ".temp");
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = temp.exists() ? temp.length() : 0;
        Request.Builder builder = new Request.Builder().url(task.getUrl());
        for (java.util.Map.Entry<String, String> header : task.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            int code = response.code();
            if (code != 200 && code != 206) {
                throw new FileDownloadHttpException(code, request.headers().toMultimap(),
                        response.headers().toMultimap());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            if (code == 200) {
                existing = 0;
            }
            task.etag = response.header("ETag");
            long length = body.contentLength();
            task.totalBytes = length >= 0 ? existing + length : -1;
            task.soFarBytes = existing;
            notify(task, CONNECTED, null, 0);
            long lastNotify = 0;
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            try (RandomAccessFile out = new RandomAccessFile(temp, "rw"); InputStream in = body.byteStream()) {
                out.setLength(existing);
                out.seek(existing);
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.paused) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.soFarBytes += n;
                    windowBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastNotify >= PROGRESS_INTERVAL_MS) {
                        long elapsed = Math.max(1, now - windowStart);
                        task.speed = windowBytes * 1000 / elapsed;
                        windowStart = now;
                        windowBytes = 0;
                        lastNotify = now;
                        notify(task, PROGRESS, null, 0);
                    }
                }
            }
            if (task.totalBytes < 0) {
                task.totalBytes = task.soFarBytes;
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
    }

    private void notify(FileDownloadTask task, byte status, Throwable throwable, int retryingTimes) {
        task.status = status;
        FileDownloadListener listener = task.getListener();
        if (listener != null) {
            listener.onSnapshot(new MessageSnapshot(task, status, task.getSoFarBytes() > 0, throwable, retryingTimes));
        }
    }
}
