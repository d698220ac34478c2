// Stand-in for the maker's local video server (not taken from any registry): a small HTTP server on a free port that
// serves local video files (with byte ranges) to a cast device on the same network. startServerFor returns the
// http address for a local path or file url; any other url comes back unchanged.
package com.uc.mirror.enhance.fallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalVideoServer {
    private static final Map<String, File> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static ServerSocket serverSocket;

    public static synchronized void startServer() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            serverSocket = new ServerSocket(0);
            final ServerSocket socket = serverSocket;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket client = socket.accept();
                            EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            });
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            serverSocket = null;
        }
    }

    public static String startServerFor(String url) {
        if (url == null) {
            return null;
        }
        String path = url.startsWith("file://") ? url.substring(7) : url;
        File file = new File(path);
        if (!path.startsWith("/") || !file.isFile()) {
            return url;
        }
        startServer();
        ServerSocket socket = serverSocket;
        if (socket == null) {
            return url;
        }
        String id = NEXT_ID.incrementAndGet() + "/" + file.getName().replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(id, file);
        return "http://" + localAddress() + ":" + socket.getLocalPort() + "/" + id;
    }

    private static String localAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }

    private static void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String range = null;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            File file = parts.length > 1 ? FILES.get(parts[1].startsWith("/") ? parts[1].substring(1) : parts[1]) : null;
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", 2);
                try {
                    if (!se[0].isEmpty()) {
                        start = Long.parseLong(se[0]);
                    }
                    if (se.length > 1 && !se[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                    partial = true;
                } catch (NumberFormatException ignored) {
                }
            }
            long count = Math.max(0, end - start + 1);
            String header = (partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: " + count + "\r\n"
                    + (partial ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : "")
                    + "Connection: close\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.ISO_8859_1));
            if ("HEAD".equals(parts[0])) {
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(start);
                byte[] buffer = new byte[64 * 1024];
                long left = count;
                while (left > 0) {
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            out.flush();
        } catch (Exception ignored) {
        }
    }
}
