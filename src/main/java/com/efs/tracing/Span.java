/*
 * Records one traced operation and flattens it with toMap into a plain map for reporting. It holds
 * the span's identity and parent link through SpanContext, start and end times, a status,
 * attributes, resource tags, a capped event list and links. Spans are created by
 * SpanBuilder.startSpan, which notifies the tracer's processor once in the constructor and twice
 * inside the first endAt call. The ended flag is read and written under the span's monitor. It
 * gates addEvent, setAttribute and setResource (and so setUrl), which return quietly once the span
 * has ended. setStatus is not gated.
 */
package com.efs.tracing;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Span {
    /**
     * Span所属跟踪器
     */
    public final Tracer tracer;
    /**
     * Span上下文
     */
    public final SpanContext context;
    /**
     * 父Span上下文
     */
    public final SpanContext parentContext;
    /**
     * Span start时间戳
     */
    private final long startTime;
    /**
     * Kind may be null, in which case toMap leaves out "kind". SpanBuilder passes
     * SpanKind.internal by default.
     */
    public final SpanKind kind;
    /**
     * 链接列表
     */
    private final List<AssetCache> links;

    /**
     * Span end时间戳
     */
    private long endTime = 0;
    /**
     * Status stays null until setStatus is called, and toMap omits "status" while it is null.
     */
    private SpanStatus status;
    /**
     * The attributes field is volatile because setAttribute creates it lazily with double-checked
     * locking; it starts null when the builder set no attributes. The builder's map object is
     * stored as is.
     */
    private volatile AttributesMap attributes;
    /**
     * 资源标签
     */
    private volatile ResourcesMap resources = new ResourcesMap();
    /**
     * 事件列表
     */
    private final List<SpanEvent> events = new ArrayList<>(TraceLimits.maxEvents);
    /**
     * Span线程安全结束标志
     */
    private boolean ended = false;
    /**
     * Lifetime limit in milliseconds, taken from the builder or else from the tracer config
     * default of 120000 ms.
     */
    public long timeoutMillis;
    /**
     * 强制上传
     */
    public boolean forceUpload = false;

    /**
     * The constructor overwrites context.name, so the SpanContext passed in must belong to this
     * span alone. The tracer's resource entries are put into this span's own map, so later
     * setResource calls change only this span.
     */
    public Span(Tracer tracer, String name, SpanContext context, SpanContext parentContext, SpanKind kind,
                long startTime, long timeoutMillis, AttributesMap attributes, List<AssetCache> links) {
        this.context = context;
        this.context.name = name;
        this.parentContext = parentContext;
        this.kind = kind;
        this.startTime = startTime;
        this.tracer = tracer;
        this.attributes = attributes;
        this.links = links;
        this.resources.putAll(tracer.getResources());
        this.timeoutMillis = timeoutMillis;

        //开始trace成功
        tracer.getProcessor().onSpanFail(this);
    }

    /**
     * 添加事件
     *
     * @param eventName 事件名
     * @param now       事件时间
     * @return Span
     */
    public Span addEvent(String eventName, Long now, AttributesMap attributes) {
        // Once the span has ended the event is dropped, and the span is still returned so call
        // chains keep working.
        if (this.isEnded()) {
            String.format("Can not execute the operation(addEvent) on ended Span(traceId: %s, spanId: %s, name: %s)",
                            context.traceId, context.spanId, eventName);
            return this;
        }

        // With maxEvents at 20, the 21st and every later event is dropped without any error.
        if (events.size() >= TraceLimits.maxEvents)
            return this;

        // A null time means the wall clock at the moment of the call.
        events.add(new SpanEvent(now != null ? now : System.currentTimeMillis(), eventName, attributes));
        return this;
    }

    /**
     * 结束
     */
    public void end() {
        endAt(System.currentTimeMillis());
    }

    /**
     * 结束
     *
     * @param nowEpochMillis 时间
     */
    public synchronized void endAt(long nowEpochMillis) {
        // Only the first call takes effect. Because endAt and isEnded both lock the span, two
        // racing end calls record a single endTime.
        if (isEnded())
            return;

        tracer.getProcessor().onSpanStart(this);
        ended = true;
        endTime = nowEpochMillis;

        // An end time before the start time is accepted and stored, so the duration can be
        // negative.
        if (nowEpochMillis - startTime < 0)
            String.format("Inconsistent start and end time, startTime: %s > endTime: %s", startTime, nowEpochMillis);

        //结束Span成功
        tracer.getProcessor().onSpanFinish(this);
    }

    public Object getAttribute(String name) {
        return attributes == null ? null : attributes.get(name);
    }

    public Object getResource(String name) {
        return resources == null ? null : resources.get(name);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The method is synchronized so that the value endAt writes under the same lock is visible to
     * other threads, since the field is not volatile.
     */
    public synchronized boolean isEnded() {
        return ended;
    }


    /**
     * 设置属性
     *
     * @param name  名字
     * @param value 值
     * @return Span
     */
    public Span setAttribute(String name, Object value) {
        // Attributes set after the end are ignored and the span is returned unchanged.
        if (this.isEnded()) {
            String.format("Can not execute the operation(setAttribute) on ended Span(traceId: %s, spanId: %s, name: %s)",
                            context.traceId, context.spanId, context.name);
            return this;
        }
        // 双重检查，线程安全地延迟创建
        if (attributes == null) {
            synchronized (this) {
                if (attributes == null) {
                    attributes = new AttributesMap();
                }
            }
        }
        attributes.put(name, value);
        return this;
    }

    /**
     * 设置业务状态码/信息，方便定制统计
     *
     * @param bizStatus 业务状态码
     * @param bizMsg    业务状态信息
     * @return Span
     */
    public Span setBizStatus(String bizStatus, String bizMsg) {
        // A null code stores nothing, even when a message is given; a message is stored only
        // together with a code.
        if (bizStatus == null) return this;
        setAttribute("biz.status.code", bizStatus);
        if (bizMsg != null) {
            setAttribute("biz.status.message", bizMsg);
        }
        return this;
    }


    /**
     * 设置Span资源标签
     *
     * @param name  名字
     * @param value 值
     * @return Span
     */
    public Span setResource(String name, Object value) {
        // Resources set after the end are ignored, and so are setUrl's tags.
        if (this.isEnded()) {
            String.format("Can not execute the operation(setResource) on ended Span(traceId: %s, spanId: %s, name: %s)",
                            context.traceId, context.spanId, context.name);
            return this;
        }
        // 双重检查，线程安全地延迟创建
        if (resources == null) {
            synchronized (this) {
                if (resources == null) {
                    resources = new ResourcesMap();
                }
            }
        }
        resources.put(name, value);
        return this;
    }

    /**
     * 设置状态
     *
     * @param code 状态码
     * @param msg  消息
     * @return Span
     */
    public Span setStatus(SpanStatus.SpanStatusCode code, String msg) {
        // There is no ended check here, so the status can be replaced after end, and the last call
        // wins.
        status = new SpanStatus(code, msg);
        return this;
    }

    /**
     * 设置url
     *
     * @param url 链接
     * @return Span
     */
    public Span setUrl(String url) {
        String pattern = null;
        String query = null;
        String hash = null;
        try {
            // The URL class splits the string when it has a known protocol; any failure falls
            // through to the manual split below.
            URL u = new URL(url);
            pattern = String.format("%s://%s%s", u.getProtocol(), u.getAuthority(), u.getPath());
            query = u.getQuery();
            hash = u.getRef();
        }catch (Throwable t) {
            // For example, "/p?x=1#top" first splits at "?" into "/p" and "x=1#top", then the
            // query splits at "#" into "x=1" and "top". With neither "?" nor "#", pattern stays
            // null.
            String[] list = url.split("\\?", 2);
            if (list.length >= 2) {
                // 带query的情况
                pattern = list[0];
                query = list[1];
                list = query.split("#", 2);
                if (list.length >= 2) {
                    // 带hash的情况
                    query = list[0];
                    hash = list[1];
                }
            } else {
                // 没带query的情况
                list = url.split("#", 2);
                if (list.length >= 2) {
                    // 带hash的情况
                    pattern = list[0];
                    hash = list[1];
                }
            }
        }
        // A missing query or fragment is stored as ""; when no split happened, the whole input is
        // stored as _url.
        setResource("_url", pattern != null ? pattern : url)
                .setResource("_query", query != null ? query : "")
                .setResource("_ref", hash != null ? hash : "");
        return this;
    }


    /**
     * 转换为Map
     *
     * @return span数据
     */
    public Map<String, Object> toMap() {
        // The map holds the fixed fields plus optional status, attributes, resources, events and
        // links.
        Map<String, Object> map = new HashMap<>(13);
        map.put("traceId", context.traceId);
        map.put("name", context.name);
        if (kind != null) {
            map.put("kind", kind.getId());
        }
        map.put("spanId", context.spanId);
        // A root span has no parent context, so parentId is null.
        map.put("parentId", parentContext != null ? parentContext.spanId : null);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        if (status != null) map.put("status", status.toMap());
        map.put("endTime", endTime);
        // These code entries are written into the span's own resources, so they stay there after
        // toMap returns and getResource can then read them.
        if (context.spanCode != null) {
            resources.put("_spanCode", context.spanCode);
        }

        if (context.parentCode != null) {
            resources.put("_parentCode", context.parentCode);
        }

        // A remote parent's context keeps the default name "<unspecified span name>", which is
        // non-empty and so is written as _parentName.
        if (parentContext != null && parentContext.name != null && parentContext.name.length() > 0) {
            resources.put("_parentName", this.parentContext.name);
        }

        if (context.traceCode != null && context.traceCode.length() > 0) {
            resources.put("_traceCode", context.traceCode);
        }

        if (attributes != null && !attributes.isEmpty()) {
            map.put("attributes", attributes.toMap());
        }

        if (resources != null && !resources.isEmpty()) {
            map.put("resources", resources.toMap());
        }

        // Each event becomes a map of time, name and, when non-empty, attributes.
        if (!events.isEmpty()) {
            List<Map<String, Object>> eventMapList = new ArrayList<>(events.size());
            for (SpanEvent event : events) {
                Map<String, Object> eventMap = new HashMap<>(3);
                eventMap.put("time", event.timestamp);
                eventMap.put("name", event.name);
                if (event.attributes != null && !event.attributes.isEmpty()) {
                    eventMap.put("attributes", event.attributes.toMap());
                }
                eventMapList.add(eventMap);
            }
            map.put("events", eventMapList);
        }

        if (links != null && !links.isEmpty()) {
            List<Map<String, Object>> linkMapList = new ArrayList<>();
            for (AssetCache assetCache : links) {
                linkMapList.add(assetCache.toMap());
            }
            map.put("links", linkMapList);
        }
        return map;
    }
}
