/*
 * A wrapper around the JVM's own HTTP connection that lets response headers be looked up by name
 * in any case. install registers a URL stream handler factory once per JVM; from then on, each
 * http URL created gets a DeviceHttp that wraps a connection opened through the JVM's original
 * handler. Every overridden method except getHeaderFields passes straight to the wrapped
 * connection, so all request and response state lives there. URLs created before install keep the
 * JVM's handler and are not wrapped, so TestServers.start calls install as soon as the servers are
 * up.
 */
package com.dalvanix.tower;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's HttpURLConnection finds response headers by name in any case; the JVM's, which
 * Robolectric leaves in place, keeps them as the server sent them. Aria asks the header map for
 * "Content-Length" while the JDK server of the backend replacement sends "Content-length". This
 * routes the JVM's http connections through one whose header map ignores case, as a device's does.
 */
final class DeviceHttp extends HttpURLConnection {
    /**
     * The connection that does the actual I/O; this wrapper's own inherited connection fields are
     * never used.
     */
    private final HttpURLConnection real;

    /**
     * Private: instances are made only by the handler that install registers.
     */
    private DeviceHttp(URL url, HttpURLConnection real) {
        super(url);
        this.real = real;
    }

    /** Once per JVM: URL keeps one factory, past Robolectric's sandboxes. */
    static void install() throws IOException {
        // A static field would not work as the guard, because each Robolectric sandbox loads this
        // class again. URL.setURLStreamHandlerFactory throws an Error if it is called a second
        // time.
        if (System.getProperty("tower.device_http") != null) return;
        // Made before the factory is set, it keeps the JVM's handler; URLs made from it inherit that.
        final URL jvm = new URL("http://127.0.0.1/");
        // Returning null for every protocol other than http leaves those protocols, https among
        // them, to the JVM's default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // With an absolute spec of the same protocol as the context URL, the new URL takes
                // the context's handler, so the inner connection is the JVM's own and does not
                // recurse into this factory.
                return new DeviceHttp(url, (HttpURLConnection) new URL(jvm, url.toString()).openConnection());
            }
        });
        // The flag is set only after the factory has been registered, so a failure above leaves
        // install able to run again.
        System.setProperty("tower.device_http", "true");
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        // The JDK's header map keys the status line under null, and nullsFirst keeps the
        // case-insensitive comparator from failing on it. With this map, a lookup of
        // "Content-Length" finds a header sent as "Content-length". If two headers differ only in
        // case, putAll keeps just one of them.
        Map<String, List<String>> fields = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        fields.putAll(real.getHeaderFields());
        return fields;
    }

    /**
     * Lifecycle and I/O calls go to the wrapped connection, which holds the socket.
     */
    @Override public void connect() throws IOException { real.connect(); }
    @Override public void disconnect() { real.disconnect(); }
    @Override public boolean usingProxy() { return real.usingProxy(); }
    @Override public InputStream getInputStream() throws IOException { return real.getInputStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return real.getOutputStream(); }
    @Override public InputStream getErrorStream() { return real.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return real.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return real.getResponseMessage(); }
    /**
     * Lookups by name and by index are answered by the wrapped connection itself; only the map
     * from getHeaderFields is case-insensitive.
     */
    @Override public String getHeaderField(String name) { return real.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return real.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return real.getHeaderFieldKey(n); }
    @Override public long getContentLengthLong() { return real.getContentLengthLong(); }
    @Override public int getContentLength() { return real.getContentLength(); }
    @Override public String getContentType() { return real.getContentType(); }
    @Override public String getContentEncoding() { return real.getContentEncoding(); }
    /**
     * Request settings are stored on the wrapped connection, so they take effect only if they are
     * made before it connects.
     */
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { real.setRequestMethod(method); }
    @Override public String getRequestMethod() { return real.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { real.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { real.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return real.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return real.getRequestProperties(); }
    @Override public void setConnectTimeout(int timeout) { real.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return real.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { real.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return real.getReadTimeout(); }
    @Override public void setDoInput(boolean doInput) { real.setDoInput(doInput); }
    @Override public boolean getDoInput() { return real.getDoInput(); }
    @Override public void setDoOutput(boolean doOutput) { real.setDoOutput(doOutput); }
    @Override public boolean getDoOutput() { return real.getDoOutput(); }
    @Override public void setUseCaches(boolean useCaches) { real.setUseCaches(useCaches); }
    @Override public boolean getUseCaches() { return real.getUseCaches(); }
    @Override public void setInstanceFollowRedirects(boolean follow) { real.setInstanceFollowRedirects(follow); }
    @Override public boolean getInstanceFollowRedirects() { return real.getInstanceFollowRedirects(); }
    @Override public void setChunkedStreamingMode(int chunkLength) { real.setChunkedStreamingMode(chunkLength); }
    @Override public void setFixedLengthStreamingMode(int length) { real.setFixedLengthStreamingMode(length); }
    @Override public void setFixedLengthStreamingMode(long length) { real.setFixedLengthStreamingMode(length); }
    /**
     * Returns the wrapped connection's URL, which was built from the JVM context URL and the same
     * spec.
     */
    @Override public URL getURL() { return real.getURL(); }
}
