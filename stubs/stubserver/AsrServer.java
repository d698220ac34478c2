// Stand-in for the maker's real-time speech recognition server (the "cms_asr_note_rt_host_url" WebSocket that
// ASRRecordClient streams 16 kHz 16-bit PCM to): a plain WebSocket server on this machine (Java-WebSocket). No served
// package recognises speech, so it is a plain stand-in that answers in the shape the client reads: "down_start" when
// a socket opens, one "down_transfer" per second of audio received whose text tells that second's span and loudness
// (from the bytes it was sent, no fixed answer), and "down_end" on the client's "up_end". It keeps the note id and
// language of each connection and the seconds it transcribed. Start it and point the client at it with pointClientAt().
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AsrServer extends WebSocketServer {
    private static final int BYTES_PER_SECOND = 16000 * 2;

    /** "noteId/language" of each connection, in order. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    /** The texts sent back, in order. */
    public final List<String> texts = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public AsrServer() throws InterruptedException {
        super(new InetSocketAddress("localhost", 0));
        setReuseAddr(true);
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    public String address() {
        return "ws://localhost:" + getPort();
    }

    /** Sets the client's "cms_asr_note_rt_host_url" parameter to this server. */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_asr_note_rt_host_url", address());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        sessions.add(param(query, "note_id") + "/" + param(query, "language"));
        conn.setAttachment(new Session());
        conn.send("{\"cmd\":\"down_start\",\"data\":{\"vendor\":1}}");
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Session session = conn.getAttachment();
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        session.pending.write(data, 0, data.length);
        while (session.pending.size() >= BYTES_PER_SECOND) {
            byte[] all = session.pending.toByteArray();
            String text = describe(session.seconds, all);
            session.pending.reset();
            session.pending.write(all, BYTES_PER_SECOND, all.length - BYTES_PER_SECOND);
            try {
                JSONObject result = new JSONObject().put("sentence_id", session.seconds).put("begin_ms", session.seconds * 1000)
                        .put("end_ms", (session.seconds + 1) * 1000).put("text", text).put("is_final", true);
                conn.send(new JSONObject().put("cmd", "down_transfer").put("data", result).toString());
                texts.add(text);
            } catch (Exception ignored) {
            }
            session.seconds++;
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.contains("up_end")) {
            conn.send("{\"cmd\":\"down_end\"}");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** What a second of audio held: its span and its peak level (0-100). */
    private static String describe(int second, byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < BYTES_PER_SECOND; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return "第" + (second + 1) + "秒 音量" + (peak * 100 / 32768);
    }

    private static String param(String query, String name) {
        int q = query.indexOf('?');
        for (String pair : query.substring(q + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (Exception e) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static final class Session {
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int seconds;
    }
}
