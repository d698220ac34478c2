// Stand-in for the maker's app upgrade server (the server UpgradeModel's per-product record in upgrade/upgradedata
// names, to which MellaZoPhotoViewerHelper posts an UpgParam packet): a plain HTTP server on this machine. No served
// package decides upgrades, so it is a plain stand-in that answers in the shape the client reads (an UpgRet packet),
// from the request, with no fixed answer: it has no newer version of any product, so it answers result 0 ("no
// upgrade") with the asked product's version as "ver" and a "desc" telling that this version is the latest. It keeps
// the product/version pairs it was asked about. Start it and point the client at it with pointClientAt().
package stubserver;

import com.alrivik.config.PathConfig;
import com.sun.net.httpserver.HttpServer;
import com.uc.encrypt.EncryptHelper;
import com.uc.pars.upgrade.pb.UpgParam;
import com.uc.pars.upgrade.pb.UpgRet;
import com.uc.pars.upgrade.pb.UsKeyValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpgradeServer {
    private static final String PATH = "/upgrade/index.xhtml";

    /** "product/version" of each query, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public UpgradeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(PATH, exchange -> {
            byte[] answer = null;
            UpgParam param = new UpgParam();
            if ("POST".equals(exchange.getRequestMethod()) && param.parseFrom(read(exchange.getRequestBody()))
                    && param.getPackInfo() != null) {
                String product = param.getPackInfo().getPrd();
                String version = param.getPackInfo().getVer();
                queries.add(product + "/" + version);
                UpgRet ret = new UpgRet();
                ret.setResult(0);
                ret.getKeyVal().add(keyValue("ver", version));
                ret.getKeyVal().add(keyValue("desc", "No upgrade: " + product + " " + version + " is the latest version"));
                answer = ret.toByteArray();
            }
            if (answer == null) {
                exchange.sendResponseHeaders(400, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    /**
     * Writes the product's upgrade record (upgrade/upgradedata, in UpgradeModel's format) with this server as its
     * server. Call it once the program's context is set and before its first upgrade query.
     */
    public void pointClientAt(String product) throws IOException {
        String records = "[UpgradeDataBegin]\r\n" + product + ";" + System.currentTimeMillis() + ";7;" + address()
                + ";72\r\n[UpgradeDataEnd]";
        File dir = new File(PathConfig.getMainDirectoryPath(), "upgrade");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "upgradedata"))) {
            out.write(EncryptHelper.encryptWithOptimize(records.getBytes(StandardCharsets.UTF_8)));
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static UsKeyValue keyValue(String key, String value) {
        UsKeyValue kv = new UsKeyValue();
        kv.setKey(key);
        kv.setValue(value == null ? "" : value);
        return kv;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
