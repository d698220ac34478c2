// Stand-in for the maker's AI agent task server (the "cms_agent_task_service_host" that AiAgentTaskNetworkManager
// posts to): a plain HTTP server on this machine. It keeps the tasks it is given (give()) and answers the client's
// list, summary, delete and action requests from them in the shape the client reads ({"code":2000000,"data":...}):
// the list is newest first, filtered by the request's serverIds and paged by "offset"/"limit"; a delete or a
// "remove"/"delete" action drops the task, a "cancel" action marks it cancelled. No fixed answer; the request's
// signature is not checked. Start it and point the client at it with pointClientAt().
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AgentTaskServer {
    /** Task states as the client colours them: 0 queued, 1 running, 3 pending, 5 done, 2 failed, 4 cancelled. */
    public static final int DONE = 5;
    public static final int RUNNING = 1;
    public static final int CANCELLED = 4;

    private final HttpServer server;
    private final List<org.json.JSONObject> tasks = new ArrayList<>();
    private long nextOffset = 1;

    public AgentTaskServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v1/client/task/", this::handle);
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Sets the client's "cms_agent_task_service_host" parameter to this server. */
    public void pointClientAt() {
        setCmsParam("cms_agent_task_service_host", address());
    }

    /** Sets a CMS parameter (a setting the client reads with CmsUtil/PelreTo) as a CMS item holding {"value":...}. */
    static void setCmsParam(String key, String value) {
        CMSDataItem item = new CMSDataItem();
        JSONObject json = new JSONObject();
        json.put("value", value);
        item.items = new ArrayList<>(Collections.singletonList(json));
        CMSDataCacheManager.getInstance().setItems(key, new ArrayList<>(Collections.singletonList(item)));
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a task of the agent serverId; url is where its result opens. Returns its id. */
    public synchronized String give(String serverId, String name, int status, String statusText, String url) {
        try {
            String id = "task-" + nextOffset;
            org.json.JSONObject detail = new org.json.JSONObject()
                    .put("message", new JSONArray().put(new org.json.JSONObject().put("taskStatus", status).put("display", statusText)))
                    .put("redirectUrl", new JSONArray().put(new org.json.JSONObject().put("type", "DEFAULT").put("url", url)))
                    .put("actions", new JSONArray());
            tasks.add(0, new org.json.JSONObject().put("taskId", id).put("serverId", serverId).put("serverName", serverId)
                    .put("taskName", name).put("taskStatus", status).put("createTime", System.currentTimeMillis())
                    .put("updateTime", System.currentTimeMillis()).put("offset", nextOffset++).put("detail", detail));
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ids of the tasks kept now, newest first. */
    public synchronized List<String> taskIds() {
        List<String> ids = new ArrayList<>();
        for (org.json.JSONObject task : tasks) {
            ids.add(task.optString("taskId"));
        }
        return ids;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            org.json.JSONObject request = new org.json.JSONObject(read(exchange.getRequestBody()));
            org.json.JSONObject data;
            synchronized (this) {
                if (path.endsWith("/list")) {
                    data = list(request);
                } else if (path.endsWith("/summary")) {
                    data = summary();
                } else if (path.endsWith("/delete")) {
                    data = delete(request);
                } else if (path.endsWith("/action")) {
                    data = action(request);
                } else {
                    data = null;
                }
            }
            answer = data == null
                    ? new org.json.JSONObject().put("code", 4040000).put("msg", "unknown path " + path).toString()
                    : new org.json.JSONObject().put("code", 2000000).put("msg", "ok").put("data", data).toString();
        } catch (Exception e) {
            answer = "{\"code\":4000000,\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private org.json.JSONObject list(org.json.JSONObject request) throws Exception {
        JSONArray serverIds = request.optJSONArray("serverIds");
        int limit = request.optInt("limit", 20);
        long below = request.has("offset") ? request.getLong("offset") : Long.MAX_VALUE;
        JSONArray page = new JSONArray();
        boolean more = false;
        for (org.json.JSONObject task : tasks) {
            if (task.getLong("offset") >= below || !wanted(serverIds, task.optString("serverId"))) {
                continue;
            }
            if (page.length() == limit) {
                more = true;
                break;
            }
            page.put(task);
        }
        return new org.json.JSONObject().put("tasks", page).put("hasMore", more);
    }

    private static boolean wanted(JSONArray serverIds, String serverId) {
        if (serverIds == null || serverIds.length() == 0) {
            return true;
        }
        for (int i = 0; i < serverIds.length(); i++) {
            if (serverId.equals(serverIds.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private org.json.JSONObject summary() throws Exception {
        int going = 0, pending = 0, queue = 0, success = 0, fail = 0;
        for (org.json.JSONObject task : tasks) {
            switch (task.getInt("taskStatus")) {
                case 0: queue++; break;
                case 1: going++; break;
                case 3: pending++; break;
                case 5: success++; break;
                default: fail++; break;
            }
        }
        org.json.JSONObject counter = new org.json.JSONObject().put("going", going).put("pending", pending)
                .put("queue", queue).put("success", success).put("fail", fail).put("total", tasks.size());
        JSONArray latest = new JSONArray();
        if (!tasks.isEmpty()) {
            latest.put(tasks.get(0));
        }
        return new org.json.JSONObject().put("counter", counter).put("tasks", latest);
    }

    private org.json.JSONObject delete(org.json.JSONObject request) throws Exception {
        JSONArray ids = request.optJSONArray("taskIds");
        JSONArray results = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            org.json.JSONObject id = ids.getJSONObject(i);
            boolean removed = remove(id.optString("taskId")) != null;
            results.put(new org.json.JSONObject().put("serverId", id.optString("serverId"))
                    .put("taskId", id.optString("taskId")).put("code", removed ? 0 : 1));
        }
        return new org.json.JSONObject().put("result", results);
    }

    private org.json.JSONObject action(org.json.JSONObject request) throws Exception {
        String action = request.optString("action");
        String taskId = request.optString("taskId");
        if ("remove".equals(action) || "delete".equals(action)) {
            return new org.json.JSONObject().put("deleted", remove(taskId) != null);
        }
        for (org.json.JSONObject task : tasks) {
            if (task.optString("taskId").equals(taskId)) {
                if ("cancel".equals(action)) {
                    task.put("taskStatus", CANCELLED);
                }
                return new org.json.JSONObject().put("deleted", false).put("task", task);
            }
        }
        return new org.json.JSONObject().put("deleted", false);
    }

    private org.json.JSONObject remove(String taskId) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).optString("taskId").equals(taskId)) {
                return tasks.remove(i);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }
}
