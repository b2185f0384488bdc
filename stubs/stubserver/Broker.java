/*
 * Stand-in for the messaging SDK's MQTT server, which can't be had here: a real broker (Moquette,
 * from Maven Central) on 127.0.0.1 with MessageRouter answering the SDK's request topics. The SDK
 * never subscribes; the server side puts every client on its own delivery topic (inbox), as the
 * original broker's auto-subscription did, so messages reach the client's session.
 */
package stubserver;

import io.moquette.BrokerConstants;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.subscriptions.ISubscriptionsDirectory;
import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Broker {
    public static final int DEFAULT_PORT = 1883;
    /** The topic a client receives on; the broker subscribes each client to its own. */
    public static final String INBOX = "/message/client/";

    private final Server server = new Server();
    private final MessageRouter router = new MessageRouter(this);
    private final Set<String> inboxes = ConcurrentHashMap.newKeySet();
    private ISubscriptionsDirectory subscriptions;
    private int port;

    private Broker() {
    }

    public int port() {
        return port;
    }

    public MessageRouter router() {
        return router;
    }

    public void stop() {
        server.stopServer();
    }

    /** Starts a broker on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static Broker start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
        }
        Broker broker = new Broker();
        broker.port = port;
        Properties props = new Properties();
        props.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        props.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        props.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        props.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        props.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        props.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        props.setProperty(BrokerConstants.NETTY_EPOLL_PROPERTY_NAME, "false");
        props.setProperty(BrokerConstants.BROKER_INTERCEPTOR_THREAD_POOL_SIZE, "1");
        props.setProperty(BrokerConstants.BUFFER_FLUSH_MS_PROPERTY_NAME, "immediate");
        props.setProperty(BrokerConstants.NETTY_MAX_BYTES_PROPERTY_NAME, String.valueOf(4 * BrokerConstants.MB));
        broker.server.startServer(new MemoryConfig(props), Collections.singletonList(broker.router));
        broker.subscriptions = subscriptionsOf(broker.server);
        return broker;
    }

    /** Port from the first argument, else the system property broker.port, else 1883. */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("broker.port", String.valueOf(DEFAULT_PORT));
        Broker broker = start(Integer.parseInt(port));
        System.out.println("MQTT broker listening on 127.0.0.1:" + broker.port());
    }

    /** Moquette keeps its subscription tree private; the inbox subscriptions go straight into it. */
    private static ISubscriptionsDirectory subscriptionsOf(Server server) {
        try {
            Field dispatcher = Server.class.getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            Object postOffice = dispatcher.get(server);
            Field subscriptions = postOffice.getClass().getDeclaredField("subscriptions");
            subscriptions.setAccessible(true);
            return (ISubscriptionsDirectory) subscriptions.get(postOffice);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Moquette's subscription directory is out of reach", e);
        }
    }

    /** Client ids that have a live connection now. */
    Set<String> connectedClients() {
        Set<String> ids = new HashSet<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    /** Sends json to one client's session, on its inbox topic. */
    void deliver(String clientId, String json) {
        String topic = INBOX + clientId;
        if (inboxes.add(clientId)) {
            subscriptions.add(new Subscription(clientId, new Topic(topic), MqttQoS.AT_MOST_ONCE));
        }
        MqttPublishMessage message = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(json.getBytes(StandardCharsets.UTF_8)))
                .build();
        server.internalPublish(message, "stubserver");
    }
}
