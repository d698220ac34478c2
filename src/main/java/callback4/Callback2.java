package callback4;

/**
 * 回调监听抽象类
 */
public abstract class Callback2 {

    public Callback2(String origin) {

    }
    /**
     * 接收 String 格式的回调内容。
     *
     * @param data 回调内容。
     */
    public abstract void onMessage(String data);

    public abstract void onEvent(String event, String data);
}
