package com.uc.base.net.unet;

/**
 * A network engine: makes requests for request infos and runs them. The default engine is the
 * OkHttp one unless another was installed with setDefault.
 */
public abstract class NetEngine {
    private static volatile NetEngine sDefault;

    public static NetEngine getDefault() {
        NetEngine engine = sDefault;
        if (engine == null) {
            synchronized (NetEngine.class) {
                if (sDefault == null) {
                    sDefault = new OkHttpNetEngine();
                }
                engine = sDefault;
            }
        }
        return engine;
    }

    public static void setDefault(NetEngine engine) {
        sDefault = engine;
    }

    public abstract String getType();

    public abstract HttpRequest getRequest(HttpRequestInfo requestInfo);

    public abstract void enqueue(HttpRequest request);

    public abstract HttpResponse execute(HttpRequest request);

    public abstract void prefetch(HttpRequest request);

    public abstract void cancel(HttpRequest request);
}
