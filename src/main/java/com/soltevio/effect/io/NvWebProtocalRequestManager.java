/*
 * Runs HTTP requests on a small pool of worker threads and reports headers and results to native
 * code through two native callbacks. startRequest records each request in an id map and appends it
 * to a queue guarded by this object's monitor. It starts a worker when none exist, or when all
 * existing workers are busy and the limit allows one more. Workers take requests in FIFO order and
 * stream the body into the request. They post results to the main looper, where the map entry is
 * removed and the timeout task is cancelled. Aborts and timeouts set flags that workers poll
 * between steps, and release aborts everything, then stops and joins the workers.
 */
package com.soltevio.effect.io;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class NvWebProtocalRequestManager
{
    static private final String TAG = "Http Request Manager";
    /**
     * Error codes passed to nativeRequestFinished; workers never report ERROR_ABORTED, and
     * doAbortRequest reports only ERROR_TIMEOUT.
     */
    static private final int ERROR_OK = 0;
    static private final int ERROR_UNKNOWN = 1;
    static private final int ERROR_NETWORK = 2;
    static private final int ERROR_TIMEOUT = 3;
    static private final int ERROR_ABORTED = 4;

    /**
     * Connect timeout, and the read timeout that applies until the response headers arrive, both
     * in milliseconds.
     */
    static private final int m_connectionTimeoutMs = 30000;
    static private final int m_connectionReadTimeoutMs = 10000;
    static private final int m_bodyReadTimeoutMs = 30;
    static private final int m_bodyReadRealTimeoutMs = 10000;

    private long m_managerId;
    private int m_maxWorkerNum;
    /**
     * Header callbacks, finished callbacks and timeout aborts are posted here, so they run on the
     * main looper thread.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first request that has a nonzero timeout, then shared by every later one.
     */
    private Timer m_timer = null;
    /**
     * Set under the monitor by release; workers check it before taking work and return when it is
     * set.
     */
    private AtomicBoolean m_exiting = new AtomicBoolean(false);
    /**
     * Pending requests in FIFO order; every access is synchronized on this manager, which is also
     * the monitor that workers wait on.
     */
    private ArrayList<Request> m_requestQueue = new ArrayList<>();
    /**
     * Holds each request from startRequest until it is finished or aborted; it is changed from the
     * caller's thread and from runnables posted to the main looper.
     */
    private Map<Long, Request> m_requestMap = new HashMap<>();
    /**
     * Workers started so far; the list only grows until release clears it.
     */
    private ArrayList<Worker> m_workers = new ArrayList<>();

    public NvWebProtocalRequestManager(long managerId, int maxWorkerNum)
    {
        m_managerId = managerId;
        // Clamps the pool size so at least one worker can run; for example, 0 or -2 becomes 1.
        m_maxWorkerNum = Math.max(maxWorkerNum, 1);
    }

    public void abortRequest(long id)
    {
        // Logs an unknown id, unlike the timeout path, which passes false.
        doAbortRequest(id, true);
    }

    public void release()
    {
        // Each abortRequest call removes its id from the map, so the loop ends once every request
        // is aborted. Queued requests are dropped, and in-flight ones stop at the worker's next
        // abort check.
        while(!m_requestMap.isEmpty())
        {
            Map.Entry<Long, Request> x = m_requestMap.entrySet().iterator().next();
            long id = x.getKey();
            abortRequest(id);
        }

        synchronized (this)
        {
            // Setting the flag and notifying under the monitor wakes idle workers, which see the
            // flag and return instead of waiting again.
            m_exiting.set(true);
            m_requestQueue.clear();
            notifyAll();
        }

        // Joining blocks until every worker leaves run, including any that is still finishing an
        // aborted request.
        for(Worker worker : m_workers)
        {
            try {
                worker.join();
            } catch (InterruptedException e) {
                String reason = e.getMessage();
            }
        }

        m_workers.clear();
    }

    /**
     * Registers a request and hands it to the pool, returning false only for a duplicate id. A
     * timeoutMs of 0 means no timeout.
     */
    public boolean startRequest(long id,
                                final String urlStr,
                                final String requestMethod,
                                final Map<String, String> headerMap,
                                byte[] body,
                                long timeoutMs)
    {
        final Request req = new Request();
        req.m_id = id;
        req.m_urlStr = urlStr;
        req.m_requestMethod = requestMethod;
        req.m_requestHeaderMap = headerMap;
        req.m_requestBody = body;

        // Duplicate ids are rejected before the new request is stored.
        if(m_requestMap.containsKey(id))
        {
            Log.e(TAG, "Request already exists! id=" + id);
            return false;
        }
        m_requestMap.put(id, req);

        // The request is queued and the workers notified under the monitor, so a waiting worker
        // wakes and takes it.
        synchronized(this)
        {
            m_requestQueue.add(req);
            notifyAll();
        }

        // Starts a worker when none exist, or when the pool is below the limit and every worker is
        // busy. For example, with a limit of 3 and two busy workers a third starts, but one idle
        // worker keeps the count at two.
        boolean startNewThread = m_workers.isEmpty();
        if(!startNewThread && m_workers.size() < m_maxWorkerNum)
        {
            boolean allBusy = true;
            for(Worker worker : m_workers)
            {
                if(!worker.m_working.get())
                {
                    allBusy = false;
                    break;
                }
            }
            if(allBusy)
            {
                startNewThread = true;
            }
        }

        if(startNewThread)
        {
            Worker worker = new Worker();
            worker.start();
            m_workers.add(worker);
            int workerCnt = m_workers.size();
        }

        if(timeoutMs != 0)
        {
            if(m_timer == null) {
                m_timer = new Timer();
            }

            // Runs on the timer thread. It marks the request expired first, so whichever path sees
            // the abort reports ERROR_TIMEOUT, and then aborts it on the main looper.
            req.m_timerTask = new TimerTask(){
                @Override
                public void run()
                {
                    req.m_expired.set(true);

                    m_handler.post(new Runnable(){
                        @Override
                        public void run()
                        {
                            // Passes false because the request may already have finished and left
                            // the map.
                            doAbortRequest(req.m_id, false);
                        }
                    });
                }
            };
            m_timer.schedule(req.m_timerTask, timeoutMs);
        }

        return true;
    }

    /**
     * Marks the request aborted, cancels its timer task, and removes it from the queue and the
     * map. A request still in the queue gets a callback here only if it expired, as ERROR_TIMEOUT,
     * because no worker will take it. A queued request aborted by the caller gets no callback at
     * all.
     */
    private void doAbortRequest(long id, boolean reportMissing)
    {
        Request req = m_requestMap.get(id);
        if(req == null)
        {
            if(reportMissing) {
                Log.e(TAG, "Failed to find request! id=" + id);
            }
            return;
        }

        // Set before removal, so a worker already processing the request stops at its next check.
        req.m_aborted.set(true);

        if(req.m_timerTask != null)
        {
            req.m_timerTask.cancel();
            req.m_timerTask = null;
        }

        boolean wasQueued;
        synchronized(this)
        {
            wasQueued = m_requestQueue.remove(req);
        }

        m_requestMap.remove(id);

        if(wasQueued && req.m_expired.get())
        {
            nativeRequestFinished(m_managerId, id, ERROR_TIMEOUT, null, 0);
        }
    }

    /**
     * Keeps the first chunk array without copying and joins later chunks into a new array of
     * exactly the combined size. The stored array can be longer than m_responseDataSizeInBytes.
     * For example, a 200 KB body first stores a full 131072-byte buffer, then its last 73728 bytes
     * produce a 204800-byte array.
     */
    private void appendResponseData(Request req, byte[] data, int dataSizeInBytes)
    {
        if(req.m_responseData == null)
        {
            req.m_responseData = data;
            req.m_responseDataSizeInBytes = dataSizeInBytes;
        }
        else
        {
            byte[] oldData = req.m_responseData;
            int oldSize = req.m_responseDataSizeInBytes;
            int newSize = req.m_responseDataSizeInBytes + dataSizeInBytes;
            req.m_responseData = new byte[newSize];
            System.arraycopy(oldData, 0, req.m_responseData, 0, oldSize);
            System.arraycopy(data, 0, req.m_responseData, oldSize, dataSizeInBytes);
            req.m_responseDataSizeInBytes = newSize;
        }
    }

    /**
     * Thread that takes requests from the shared queue and processes them until the manager exits
     * or the thread is interrupted while waiting.
     */
    class Worker extends Thread
    {
        /**
         * True only while ProcessRequest runs; startRequest reads it to decide whether to add a
         * worker.
         */
        public AtomicBoolean m_working = new AtomicBoolean(false);

        @Override
        public void run()
        {
            while(true)
            {
                Request req = null;
                synchronized(NvWebProtocalRequestManager.this)
                {
                    if(NvWebProtocalRequestManager.this.m_exiting.get()) {
                        return;
                    }

                    // On an empty queue the worker waits on the manager's monitor. After waking,
                    // req is still null, so the loop checks the exit flag and the queue again.
                    if (!NvWebProtocalRequestManager.this.m_requestQueue.isEmpty())
                    {
                        req = NvWebProtocalRequestManager.this.m_requestQueue.remove(0);
                    }
                    else
                    {
                        try {
                            NvWebProtocalRequestManager.this.wait();
                        } catch (InterruptedException e) {
                            String reason = e.getMessage();
                            // An interrupt while waiting leaves the loop, which ends the thread.
                            break;
                        }
                    }
                }

                if(req == null) {
                    continue;
                }

                m_working.set(true);
                final int retCode = ProcessRequest(req);
                m_working.set(false);

                // Aborts that are not timeouts produce no callback, because doAbortRequest already
                // removed the map entry.
                if(retCode == ERROR_ABORTED)
                {
                    continue;
                }

                final Request finished = req;
                // Map removal, timer cancellation and the native callback run on the main looper.
                // After a timeout abort the map entry may already be gone, which logs an error,
                // but the result is still reported.
                m_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Request remReq = m_requestMap.remove(finished.m_id);
                        if(remReq == null)
                        {
                            Log.e(TAG, "Remove a non-exist request! id=" + finished.m_id);
                        }

                        if(finished.m_timerTask != null)
                        {
                            finished.m_timerTask.cancel();
                            finished.m_timerTask = null;
                        }

                        nativeRequestFinished(m_managerId, finished.m_id, retCode, finished.m_responseData, finished.m_responseDataSizeInBytes);
                    }
                });
            }
        }

        /**
         * Performs the request and returns one of the error codes. The aborted flag is checked
         * before connecting, after connecting, after writing the body and before each body read,
         * giving ERROR_TIMEOUT when the timer expired the request.
         */
        private int ProcessRequest(Request req)
        {
            if(req.m_aborted.get())
            {
                return req.m_expired.get() ? ERROR_TIMEOUT : ERROR_ABORTED;
            }

            boolean connected = false;
            HttpURLConnection connection = null;

            try
            {
                URL url = new URL(req.m_urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(req.m_requestMethod);

                // Output is enabled only for POST or PUT with a non-null body, so any other method
                // sends no body.
                if(req.m_requestBody != null &&
                   (req.m_requestMethod.equals("POST") || req.m_requestMethod.equals("PUT")) )
                {
                    connection.setDoOutput(true);
                }

                if(req.m_requestHeaderMap != null)
                {
                    for(Map.Entry<String, String> header : req.m_requestHeaderMap.entrySet())
                    {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                connection.setConnectTimeout(m_connectionTimeoutMs);
                connection.setReadTimeout(m_connectionReadTimeoutMs);
                connection.connect();
                connected = true;

                if(req.m_aborted.get())
                {
                    return req.m_expired.get() ? ERROR_TIMEOUT : ERROR_ABORTED;
                }

                if(connection.getDoOutput())
                {
                    OutputStream os = connection.getOutputStream();
                    os.write(req.m_requestBody);
                    if(req.m_aborted.get())
                    {
                        return req.m_expired.get() ? ERROR_TIMEOUT : ERROR_ABORTED;
                    }
                }

                // Read after the body is written, so the request is complete before the response
                // headers are requested.
                req.m_responseCode = connection.getResponseCode();

                // Builds one string of name:first-value pairs, each ending in CRLF. Only the first
                // value of each header is kept, and the entry with a null name, which holds the
                // status line, is skipped.
                String allRespHeaders = "";
                Map<String, List<String>> respHeaders = connection.getHeaderFields();
                for(Map.Entry<String, List<String>> respHeader : respHeaders.entrySet())
                {
                    String headerName = respHeader.getKey();
                    if(headerName == null || headerName.isEmpty())
                    {
                        continue;
                    }
                    List<String> headerValues = respHeader.getValue();
                    allRespHeaders = allRespHeaders + headerName + ":" + headerValues.get(0) + "\r\n";
                }

                final String allHeaders = allRespHeaders;
                // Posted before the body is read, so native code gets the headers ahead of the
                // finished callback.
                m_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nativeHeaderReady(m_managerId, req.m_id, req.m_responseCode, allHeaders);
                    }
                });

                byte[] outputData = null;
                int outputDataSizeInBytes = 0;
                // The body is read into 128 KB buffers; each full buffer is stored in the request
                // and replaced with a new one.
                int maxOutputDataSizeInBytes = 128 * 1024;

                // The headers were read under the 10 s timeout; each body read waits at most 30
                // ms.
                connection.setReadTimeout(m_bodyReadTimeoutMs);

                InputStream is = connection.getInputStream();
                outputData = new byte[maxOutputDataSizeInBytes];
                // Counts consecutive short read timeouts so the body read can still be aborted promptly
                int totalReadWaitTime= 0;
                while(!req.m_aborted.get())
                {
                    int availableSize = maxOutputDataSizeInBytes - outputDataSizeInBytes;
                    try {
                        int readCount = is.read(outputData, outputDataSizeInBytes, availableSize);
                        // Any completed read resets the count, so only consecutive timeouts add
                        // up.
                        totalReadWaitTime = 0;
                        if(readCount >= 0)
                        {
                            outputDataSizeInBytes += readCount;
                            if(outputDataSizeInBytes >= maxOutputDataSizeInBytes)
                            {
                                appendResponseData(req, outputData, outputDataSizeInBytes);
                                outputDataSizeInBytes = 0;
                                // A fresh buffer is needed because the request may now hold the
                                // old array.
                                outputData = new byte[maxOutputDataSizeInBytes];
                            }
                        }
                        else
                        {
                            // A negative count means end of stream: the partial buffer is stored
                            // and the request succeeds.
                            if(outputDataSizeInBytes > 0) {
                                appendResponseData(req, outputData, outputDataSizeInBytes);
                            }
                            return ERROR_OK;
                        }
                    }
                    catch(SocketTimeoutException e) {
                        totalReadWaitTime++;
                        // Integer division gives 10000 / 30 = 333, so the 334th timeout in a row,
                        // about 10 s with no data, fails the request.
                        if(totalReadWaitTime >  m_bodyReadRealTimeoutMs / m_bodyReadTimeoutMs) {
                            Log.e(TAG, "Read timeout!");
                            return ERROR_NETWORK;
                        }
                    }
                }

                // The loop exits only once the request is aborted, so the result here depends on
                // whether the timer expired it.
                return req.m_aborted.get() ? (req.m_expired.get() ? ERROR_TIMEOUT : ERROR_ABORTED) : ERROR_OK;

            }
            catch (IOException e)
            {
                // MalformedURLException is an IOException, so a bad URL is reported as
                // ERROR_NETWORK like connect and read failures.
                Log.e(TAG, "" + e.getMessage());
                return ERROR_NETWORK;
            }
            catch (Exception e)
            {
                // Runtime exceptions are caught here as well, so they become a result code instead
                // of ending the worker thread.
                Log.e(TAG, "" + e.getMessage());
                return ERROR_UNKNOWN;
            }
            finally
            {
                // Disconnect runs only when connect succeeded.
                if(connected)
                {
                    try { connection.disconnect(); } catch (Exception e2) {}
                }
            }
        }
    }

    /**
     * Holds the state of one request, shared by the caller, the timer thread, a worker and the
     * main looper. The two flags are atomic because they are set and read across those threads.
     */
    class Request
    {
        public long m_id;
        public String m_urlStr;
        public String m_requestMethod;
        public Map<String, String> m_requestHeaderMap;
        public byte[] m_requestBody;

        public int m_responseCode = 0;
        public byte[] m_responseData = null;
        public int m_responseDataSizeInBytes = 0;

        public TimerTask m_timerTask = null;
        public AtomicBoolean m_aborted = new AtomicBoolean(false);
        public AtomicBoolean m_expired = new AtomicBoolean(false);
    }

    /**
     * Called with this manager's id and the request id that was given to startRequest.
     */
    private native void nativeHeaderReady(long managerId, long requestId, int responseCode, String allHeaders);
    private native void nativeRequestFinished(long managerId, long requestId, int errorCode, byte[] data, int dataSizeInBytes);
}
