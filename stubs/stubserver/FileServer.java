/*
 * Stand-in for the messaging SDK's file server (netfile/UploadManager, DownloadManager), which
 * can't be had here: a TCP server on 127.0.0.1 that keeps the files in memory. A request is the
 * 20-byte header ("#MSGS#" and zeros), then TLV fields (int32 tag, int32 length, value) up to the
 * end tag 99; field 1000 is the order. Upload (1001: 1 name, 2 suffix, 3 bytes) is answered with
 * {"status":200,"result":"<fileId>"}; download (2001: 1 fileId) with an int32 length and the
 * bytes. The server closes the connection after each answer.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileServer {
    public static final int DEFAULT_PORT = 8090;
    static final byte[] MAGIC = {0x23, 0x4D, 0x53, 0x47, 0x53, 0x23};
    static final int HEAD_LENGTH = 20;
    static final int ORDER_TAG = 1000;
    static final int END_TAG = 99;
    static final int MAX_LENGTH = 50000000;
    static final int UPLOAD = 1001;
    static final int DOWNLOAD = 2001;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ServerSocket socket;
    private ExecutorService pool;

    private FileServer() {
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The bytes stored under fileId, or null. */
    public byte[] file(String fileId) {
        return files.get(fileId);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static FileServer start(int port) throws IOException {
        FileServer server = new FileServer();
        server.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "file-server");
            t.setDaemon(true);
            return t;
        });
        server.pool.execute(server::accept);
        return server;
    }

    /** Port from the first argument, else the system property file.port, else 8090. */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("file.port", String.valueOf(DEFAULT_PORT));
        FileServer server = start(Integer.parseInt(port));
        System.out.println("File server listening on 127.0.0.1:" + server.port());
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            Map<Integer, byte[]> fields = read(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] order = fields.get(ORDER_TAG);
            int type = order == null || order.length != 4 ? 0 : toInt(order);
            if (type == UPLOAD) {
                byte[] data = fields.get(3);
                JSONObject reply = new JSONObject(true);
                if (data == null) {
                    reply.put("status", 400);
                    reply.put("result", "no file");
                } else {
                    String fileId = UUID.randomUUID().toString().replace("-", "");
                    files.put(fileId, data);
                    reply.put("status", 200);
                    reply.put("result", fileId);
                }
                System.out.println("file upload " + text(fields.get(1)) + " (" + (data == null ? 0 : data.length)
                        + " bytes) -> " + reply.get("result"));
                out.write(reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } else if (type == DOWNLOAD) {
                String fileId = text(fields.get(1));
                byte[] data = fileId == null ? null : files.get(fileId);
                System.out.println("file download " + fileId + " -> " + (data == null ? "not found" : data.length + " bytes"));
                if (data == null) {
                    // A reset, not a clean close: the SDK would keep an empty file as a success.
                    s.setSoLinger(true, 0);
                    return;
                }
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } else {
                s.setSoLinger(true, 0);
            }
        } catch (IOException e) {
            System.out.println("file server: " + e.getMessage());
        }
    }

    /** Reads the header and the TLV fields up to the end tag. */
    private static Map<Integer, byte[]> read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] head = new byte[HEAD_LENGTH];
        in.readFully(head);
        if (!Arrays.equals(Arrays.copyOf(head, MAGIC.length), MAGIC)) {
            throw new IOException("bad magic number");
        }
        Map<Integer, byte[]> fields = new HashMap<>();
        while (true) {
            int tag = in.readInt();
            int length = in.readInt();
            if (length < 0 || length > MAX_LENGTH) {
                throw new IOException("bad field length " + length);
            }
            if (tag == END_TAG) {
                return fields;
            }
            byte[] value = new byte[length];
            in.readFully(value);
            fields.put(tag, value);
        }
    }

    private static int toInt(byte[] b) {
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }
}
