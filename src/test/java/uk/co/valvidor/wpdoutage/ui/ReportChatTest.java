/*
 * Tests the My reports list and the report chat against the test server and its socket. Peer is a
 * second socket client signed in as a separate new user. It queues every event it receives, and
 * next skips events until one with the wanted name arrives. resentReport stores an unsent report
 * locally, opens the list, and waits until the report has a server ID. The chat test opens the
 * chat offline so the socket service connects only afterwards. It then exchanges messages both
 * ways, checks that a message for another report is ignored, and runs the end event round trip. It
 * always closes the peer and the service.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.remote.sockets.SocketService;
import uk.co.valvidor.wpdoutage.remote.sockets.client.ReportMessagesRequest;
import uk.co.valvidor.wpdoutage.ui.activities.ViewReportListActivity;

/** My reports and the report chat (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class ReportChatTest {

    /**
     * Starts the server once before any test in the class.
     */
    @BeforeClass public static void startServer() throws Exception { TestApp.start(); }

    /** Another signed-in client of the chat socket, as the operator's staff would be. */
    private static final class Peer extends WebSocketClient {
        /**
         * onMessage fills the queue on the socket's thread and next drains it on the test thread,
         * so a blocking queue carries events between them.
         */
        final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();

        Peer(URI uri) { super(uri); }

        static Peer signIn() throws Exception {
            // createUser needs no body; its data object holds the userKey and userSecret used to
            // sign in.
            JsonObject user = JsonParser.parseString(TestApp.call("POST", "/services/createUser", null))
                    .getAsJsonObject().getAsJsonObject("data");
            // The hash is an HMAC-SHA256, keyed with the user secret, of the app's proto_hash
            // string. It is Base64-encoded and URL-encoded into the query next to the user key.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(user.get("userSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String hash = Base64.getEncoder().encodeToString(mac.doFinal(
                    RuntimeEnvironment.getApplication().getString(R.string.proto_hash).getBytes(StandardCharsets.UTF_8)));
            Peer peer = new Peer(new URI("wss://" + RuntimeEnvironment.getApplication().getString(R.string.server_address)
                    + "/?wp_pc_hash=" + URLEncoder.encode(hash, "UTF-8") + "&wp_pc_key=" + user.get("userKey").getAsString()));
            // Connects within 10 s, then waits for the server's authorisation event before the
            // peer is used.
            assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
            peer.next("Connection-Authorized");
            return peer;
        }

        void send(String name, String reportId, String text) {
            // Builds the event envelope by hand: the event name, with a data object holding
            // report_id and text.
            send("{\"event\":{\"name\":\"" + name + "\",\"data\":{\"report_id\":\"" + reportId + "\",\"text\":\"" + text + "\"}}}");
        }

        JsonObject next(String name) throws InterruptedException {
            JsonObject event;
            do {
                // Each poll waits up to 10 s. A timeout fails with no and the name; events with
                // other names are dropped.
                event = events.poll(10, TimeUnit.SECONDS);
                assertNotNull("no " + name, event);
            } while (!name.equals(event.get("name").getAsString()));
            return event;
        }

        @Override
        public void onMessage(String message) {
            // Only the event object of each message is kept.
            events.add(JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("event"));
        }

        /**
         * The other callbacks do nothing; failures show up as timeouts in next.
         */
        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** Opens My reports with a stored report that was never sent, and waits until it is. */
    private static OutageReportModel resentReport(ListView[] rows) throws Exception {
        // A random description finds this test's row among reports left in the database by other
        // tests.
        String description = "Unsent " + UUID.randomUUID();
        OutageReportModelDao dao = new OutageReportModelDao(RuntimeEnvironment.getApplication());
        dao.createOrUpdate(new OutageReportModel("BS1 4DJ", "12", "Ann Smith", description, "01179123456", false, true, true));
        Activity list = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), ViewReportListActivity.class));
        rows[0] = list.findViewById(R.id.reports_listview);
        // A report ID on the row shows the list has sent the report and stored the server's reply.
        TestApp.await(() -> row(rows[0], description) >= 0
                && ((OutageReportModel) rows[0].getAdapter().getItem(row(rows[0], description))).getReportId() != null);
        // The row is looked up again by description rather than by an index kept from the wait.
        return (OutageReportModel) rows[0].getAdapter().getItem(row(rows[0], description));
    }

    private static int row(ListView rows, String description) {
        // A linear scan of the adapter; -1 means no row has the description.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (description.equals(((OutageReportModel) rows.getAdapter().getItem(i)).getDescription())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myReportsResendsAnUnsentReport() throws Exception {
        ReportOutageTest.register();
        ListView[] rows = new ListView[1];
        OutageReportModel report = resentReport(rows);

        // get(0) takes the first report the server holds for this user and compares its ID and
        // description with the local row.
        JsonObject sent = TestApp.user(AppPreferences.getUserId()).getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(sent.get("id").getAsString(), report.getReportId());
        assertEquals(report.getDescription(), sent.get("description").getAsString());
        TextView time = rows[0].getAdapter().getView(row(rows[0], report.getDescription()), null, rows[0])
                .findViewById(R.id.report_item_submission_timestamp);
        // The timestamp no longer reads not sent once the report has gone.
        assertTrue(!time.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.not_sent)));

        // Closed on the server: the next visit shows the status that it fetched.
        TestApp.call("POST", "/stub/reports/" + report.getReportId() + "/status", "{\"status\":\"closed\"}");
        ListView fetched = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), ViewReportListActivity.class))
                .findViewById(R.id.reports_listview);
        TestApp.await(() -> row(fetched, report.getDescription()) >= 0 && "closed".equals(
                ((OutageReportModel) fetched.getAdapter().getItem(row(fetched, report.getDescription()))).getStatus()));
    }

    @Test
    public void chatSendsAMessageAndShowsAnotherClientsReply() throws Exception {
        ReportOutageTest.register();
        Peer peer = Peer.signIn();
        ListView[] rows = new ListView[1];
        OutageReportModel report = resentReport(rows);
        // The chat opens offline, so it asks for its messages before the socket is there; the
        // socket service's next check (within 15 s) connects once the phone is back online.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the test can restore the same network after the chat opens.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The service is created but not bound; it runs its connection checks by itself.
        ServiceController<SocketService> socket = Robolectric.buildService(SocketService.class).create();
        try {
            // Clicking the report's row opens its chat; the row view is null and the ID is 0.
            rows[0].performItemClick(null, row(rows[0], report.getDescription()), 0);
            Activity chat = TestApp.nextScreen();
            shadowOf(network).setActiveNetworkInfo(online);
            TestApp.await(SocketService::isConnected);

            ((TextView) chat.findViewById(R.id.report_message_field)).setText("Still no power");
            chat.findViewById(R.id.report_message_send_button).performClick();
            ListView messages = chat.findViewById(R.id.report_message_listview);
            TestApp.await(() -> messages.getAdapter().getCount() == 2); // the message and the footer
            // The user's own message is laid out with the customer message view.
            assertNotNull(messages.getAdapter().getView(0, null, messages).findViewById(R.id.customer_message));
            // The peer asks for the report's messages; the first stored message in the response
            // must be the one just sent.
            peer.send("reportMessages", report.getReportId(), "");
            JsonObject stored = peer.next("reportMessages-response").getAsJsonObject("data")
                    .getAsJsonArray("messages").get(0).getAsJsonObject();
            assertEquals("Still no power", stored.get("text").getAsString());

            // A message on another of the user's reports, as the socket service passes it on.
            ChatMessage other = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
                    "{id:'m1',report:'other',text:'Elsewhere',date:'2026-01-01 10:00:00'}", ChatMessage.class);
            // Setting the package sends the broadcast only within the app. The message names
            // report other, so the chat does not add it and the count stays at 2.
            chat.sendBroadcast(new Intent("messagePosted").setPackage(chat.getPackageName()).putExtra("EXTRA_CHAT_MESSAGE", other));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, messages.getAdapter().getCount());

            // The peer's post arrives through the socket and is shown as item 1, before the
            // footer.
            peer.send("postMessage", report.getReportId(), "An engineer is on the way");
            TestApp.await(() -> messages.getAdapter().getCount() == 3);
            ListAdapter shown = messages.getAdapter();
            assertEquals("An engineer is on the way", ((ChatMessage) shown.getItem(1)).getText());
            TextView name = shown.getView(1, null, messages).findViewById(R.id.name_field);
            // The reply row shows the sender's name.
            assertEquals(((ChatMessage) shown.getItem(1)).getSenderName(), name.getText().toString());

            // Leaving the report's messages: the server's end event comes back as a broadcast.
            boolean[] ended = new boolean[1];
            chat.registerReceiver(new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) { ended[0] = true; }
            }, new IntentFilter("endReportMessages-response"), Context.RECEIVER_NOT_EXPORTED);
            // Asks to end the report's messages; the wait below ends only when the response
            // broadcast arrives.
            chat.sendBroadcast(new Intent("endReportMessages").setPackage(chat.getPackageName())
                    .putExtra("EXTRA_CLIENT_EVENT_END_REPORT_MESSAGES", new ReportMessagesRequest(report.getReportId())));
            TestApp.await(() -> ended[0]);
        } finally {
            // Closing the peer and destroying the service even on failure lets later tests start
            // without an open socket.
            peer.closeBlocking();
            socket.destroy();
            TestApp.await(() -> !SocketService.isConnected());
        }
    }
}
