/*
 * Local replacement for the operator's server: serves the app's REST services, the outage XML
 * feed, the report chat WebSocket, a nearby-postcode lookup in place of the public postcode
 * service and users' tweet timelines in place of Twitter's API, all over TLS on the one port
 * named in the app's settings.xml.
 *
 * Run: StubServer <settings.xml> <dataDir> <keystore.p12> <storepass>
 *
 * Dependencies (compile and run):
 *   io.javalin:javalin:6.7.0 (brings Jetty 11.0.25 and kotlin-stdlib)
 *   com.google.code.gson:gson:2.10.1
 *   org.slf4j:slf4j-simple:2.0.17
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.javalin.Javalin;
import io.javalin.http.Context;

import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    /** Answers a signed service call for an authorised user. */
    interface Service {
        JsonObject answer(Store.User user, JsonObject data);
    }

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: StubServer <settings.xml> <dataDir> <keystore.p12> <storepass>");
            System.exit(2);
        }
        Map<String, String> settings = readSettings(Path.of(args[0]));
        int port = portOf(settings.get("server_address"));
        Path dataDir = Path.of(args[1]);
        String keystore = args[2];
        String storepass = args[3];

        Store store = new Store(settings.get("proto_hash"));
        DataFiles data = new DataFiles(dataDir);
        Services services = new Services(store, data);
        Chat chat = new Chat(store);

        Javalin app = Javalin.create(config -> {
            config.showJavalinBanner = false;
            config.jetty.addConnector((server, httpConfig) -> {
                SslContextFactory.Server tls = new SslContextFactory.Server();
                tls.setKeyStorePath(keystore);
                tls.setKeyStoreType("PKCS12");
                tls.setKeyStorePassword(storepass);
                ServerConnector connector = new ServerConnector(server, tls, new HttpConnectionFactory(httpConfig));
                connector.setPort(port);
                return connector;
            });
        });

        app.exception(Json.BadRequest.class, (e, ctx) -> {
            ctx.status(ctx.path().startsWith("/services/") ? 200 : 400);
            json(ctx, Json.failure(102, "malformed request: " + e.getMessage()));
        });

        app.post("/services/createUser", ctx -> json(ctx, services.createUser()));
        signed(app, store, "setMyLocations", services::setMyLocations);
        signed(app, store, "registerPushToken", services::registerPushToken);
        signed(app, store, "registerForOutageNotifications", services::registerForOutageNotifications);
        signed(app, store, "deregisterForOutageNotifications", services::deregisterForOutageNotifications);
        signed(app, store, "createReport", services::createReport);
        signed(app, store, "fetchReports", services::fetchReports);
        signed(app, store, "submitPSR", services::submitPsr);
        signed(app, store, "postcodeCoverageInfo", services::postcodeCoverageInfo);
        signed(app, store, "fetchGlobalPushNotifications", services::fetchGlobalPushNotifications);

        app.post("/services/outages", ctx -> {
            Store.User user = authorise(store, ctx.body());
            if (user == null) {
                ctx.status(401);
                return;
            }
            ctx.contentType("text/xml; charset=utf-8").result(data.outageFeed());
        });

        app.post("/postcodes", ctx -> json(ctx, data.nearbyPostcodes(Json.parseObject(ctx.body()))));

        // Twitter's v1.1 user_timeline requires OAuth credentials and accepts user_id in place of
        // screen_name, while this stub checks no credentials and rejects any request without
        // screen_name.
        app.get("/1.1/statuses/user_timeline.json", ctx -> {
            String screenName = ctx.queryParam("screen_name");
            if (screenName == null) {
                throw new Json.BadRequest("screen_name is missing");
            }
            String count = ctx.queryParam("count");
            json(ctx, data.userTimeline(screenName, count == null ? 20 : Integer.parseInt(count),
                    "true".equals(ctx.queryParam("exclude_replies")), !"false".equals(ctx.queryParam("include_rts"))));
        });

        app.get("/stub/users/{userId}", ctx -> {
            JsonObject user = store.describeUser(ctx.pathParam("userId"));
            if (user == null) {
                ctx.status(404);
                return;
            }
            json(ctx, user);
        });
        app.post("/stub/reports/{reportId}/status", ctx -> {
            String status = Json.string(Json.parseObject(ctx.body()), "status");
            if (status == null) {
                throw new Json.BadRequest("status is missing");
            }
            if (!store.setReportStatus(ctx.pathParam("reportId"), status)) {
                ctx.status(404);
                return;
            }
            json(ctx, Json.success());
        });

        app.ws("/", ws -> {
            ws.onConnect(chat::connect);
            ws.onMessage(chat::message);
            ws.onClose(chat::close);
        });

        app.start();
        System.out.println("StubServer listening on " + port);
        System.out.flush();
    }

    private static void signed(Javalin app, Store store, String name, Service service) {
        app.post("/services/" + name, ctx -> {
            JsonObject body = Json.parseObject(ctx.body());
            Store.User user = store.authorise(Json.string(body, "key"), Json.string(body, "hash"));
            if (user == null) {
                json(ctx, Json.failure(201, "failed auth"));
                return;
            }
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
            json(ctx, service.answer(user, data));
        });
    }

    /** Returns the user a {hash,key} body signs for, or null when it is malformed or wrong. */
    private static Store.User authorise(Store store, String body) {
        try {
            JsonObject object = Json.parseObject(body);
            return store.authorise(Json.string(object, "key"), Json.string(object, "hash"));
        } catch (Json.BadRequest e) {
            return null;
        }
    }

    private static void json(Context ctx, JsonElement answer) {
        ctx.contentType("application/json; charset=utf-8").result(Json.GSON.toJson(answer));
    }

    /** Reads the string resources of an Android values file, by name. */
    private static Map<String, String> readSettings(Path file) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(file.toFile()).getElementsByTagName("string");
        Map<String, String> settings = new HashMap<>();
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            settings.put(string.getAttribute("name"), string.getTextContent().trim());
        }
        for (String name : new String[] {"server_address", "proto_hash"}) {
            if (settings.get(name) == null || settings.get(name).isEmpty()) {
                throw new IllegalArgumentException(file + " has no " + name);
            }
        }
        return settings;
    }

    /** The port of a host[:port][/prefix] address; 443 when it names none. */
    private static int portOf(String address) {
        String hostAndPort = address.split("/", 2)[0];
        int colon = hostAndPort.lastIndexOf(':');
        return colon < 0 ? 443 : Integer.parseInt(hostAndPort.substring(colon + 1));
    }
}
