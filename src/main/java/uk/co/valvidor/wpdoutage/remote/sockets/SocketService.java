/*
 * Keeps an authorised WebSocket to the chat server open while the app sends chat requests, and
 * relays traffic between it and the rest of the app through in-app broadcasts. Components
 * broadcast reportMessages, endReportMessages, postMessage or LISTEN_REPORTS; the receiver
 * forwards them to the AppSocketClient, or queues them until the server authorises the socket.
 * Server events come back through the ServerEventApi callbacks, are persisted by a background
 * task, and are then rebroadcast under response names. A scheduled check reconnects every 15
 * seconds while not ready, and the service stops itself after five minutes without requests.
 */
package uk.co.valvidor.wpdoutage.remote.sockets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.crypto.Hasher;
import uk.co.valvidor.wpdoutage.db.chat.ChatMessageDao;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.ChatMessageWrapper;
import uk.co.valvidor.wpdoutage.remote.sockets.api.ServerEventApi;
import uk.co.valvidor.wpdoutage.remote.sockets.client.BaseClientEvent;
import uk.co.valvidor.wpdoutage.remote.sockets.client.PostMessageRequest;
import uk.co.valvidor.wpdoutage.remote.sockets.client.ReportMessagesRequest;

/**
 * Service that communicates with socket server.
 */
public class SocketService extends Service implements ServerEventApi, AppSocketClient.SocketConnectionListener {

    /**
     * Set true only after the server authorises the connection and false on any close; static so
     * other components can query it through isConnected without binding, and volatile because it
     * is written on the socket and main threads and read by the reconnect thread.
     */
    private static volatile boolean isReady = false;

    /**
     * Check if socket is connected
     */
    public static boolean isConnected(){
        return isReady;
    }

    /**
     * Created in onCreate on the main thread, so the kill timer and the authorisation runnable run
     * on the same thread that delivers broadcasts to actionReceiver; pendingRequests and reportIds
     * are thus touched from that one thread.
     */
    private Handler autoKillHandler;
    private static final long AUTO_KILL_MS = 5 * 60 * 1000; // 5 min
    /**
     * The reports last named by LISTEN_REPORTS; every new authorised socket follows them again.
     */
    private String[] reportIds = new String[] {};
    /**
     * Requests received before the socket is authorised, sent once it is.
     */
    private final List<Intent> pendingRequests = new ArrayList<>();
    /**
     * Single-thread scheduler for the reconnect check, shut down in onDestroy.
     */
    private ScheduledExecutorService executor;

    private static final long AUTO_RECONNECT_INTERVAL_MS = 15 * 1000; //check 15s
    /**
     * Stops the service when the kill timer expires.
     */
    private final Runnable killRunnable  = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * Replaced on each reconnect attempt that gets past the auth checks; null until the first such
     * attempt.
     */
    private AppSocketClient client;
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // LISTEN_REPORTS is never queued, because its handler only records the ids until the
            // socket is ready; every other action is held in arrival order and replayed after
            // authorisation.
            if (!isReady && !"LISTEN_REPORTS".equals(action)) {
                pendingRequests.add(intent);
            } else switch (action) {
                case "reportMessages" :
                    handleReportMessagesRequest(intent);
                    break;
                case "endReportMessages" :
                    handleEndReportMessagesRequest(intent);
                    break;
                case "postMessage":
                    handlePostMessageRequest(intent);
                    break;
                case "LISTEN_REPORTS":
                    handleReportListen(intent);
                    break;
            }
            Log.d("WebSockets", "Socket service got requested action " + action);

            // Any request, queued or handled, pushes the shutdown back by five minutes, so the
            // service lives as long as requests keep arriving.
            updateKillswitch();
        }
    };

    private void registerRequestReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("endReportMessages");
        filter.addAction("postMessage");
        filter.addAction("reportMessages");
        filter.addAction("LISTEN_REPORTS");
        // Registered as not exported, so only broadcasts from within this app reach the receiver.
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.v("WebSockets", "Creating socket service");

        registerRequestReceiver(); //Start listening for socket requests

        autoKillHandler = new Handler();

        //Every so often, check the socket to see if we should be connected. If not, create a new one.
        executor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 makes the first attempt immediate; each run checks isReady again,
        // so a new client is created every 15 seconds until one is authorised, and nothing happens
        // while offline.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(!isReady && NetworkUtils.hasNetworkConnection()) {
                    Log.d("WebSockets", "Attempting to create an authorised socket");
                    createSocketClient();
                }
            }

        },
        0, AUTO_RECONNECT_INTERVAL_MS, TimeUnit.MILLISECONDS
        );

        // Starts the five-minute timer even if no request ever arrives.
        updateKillswitch();
    }

    /**
     * Create a websocket client with the server address from our resources and the auth hash and key
     */
    private void createSocketClient()
    {

        try {

            // Without auth material the attempt is skipped, and the scheduler tries again on its
            // next tick.
            if(!Hasher.isReady()) {
                Log.e("WebSockets", "Failed to start socket service as no auth available!");
                return;
            }

            final String hash = Hasher.getAuthHash();
            final String key = Hasher.getAuthKey();

            final String serverAddress = getString(R.string.server_address);

            if(hash == null || key == null) {
                return;
            }

            // The hash and key are sent as query parameters on a wss URL, which needs TLS, so
            // connectSecure is used rather than plain connect.
            final String securelyAuthenticatedAddress = String.format("wss://%s?wp_pc_hash=%s&wp_pc_key=%s", serverAddress, hash, key);

            URI uriForSocket = new URI(securelyAuthenticatedAddress);
            client = new AppSocketClient(uriForSocket, this,// SocketService implements ServerEventApi
                    this); //SocketService implements SocketConnectionListener
            client.connectSecure();

        } catch (URISyntaxException e) {
            Log.e("WebSockets", "Socket service caught URI syntax exception", e);
        }


    }

    @Override
    public void reportMessagesResponse(List<ChatMessage> chatMessages) {
        //Persist first
        Intent chatMessageReceived = new Intent("reportMessages-response");
        chatMessageReceived.putExtra(
                "EXTRA_CHAT_MESSAGE_WRAPPER",
                new ChatMessageWrapper(chatMessages)
        );

        // Persistence runs on the shared AsyncTask thread pool, so separate responses may be
        // stored in parallel; the broadcast goes out only after the database step finishes or
        // fails.
        new PersistChatMessageTask(chatMessages, chatMessageReceived).executeOnExecutor(PersistChatMessageTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing to store here, so the broadcast is sent at once, limited to this app's package.
     */
    @Override
    public void endReportMessages() {sendBroadcast(new Intent("endReportMessages-response").setPackage(getPackageName()));}

    @Override
    public void postMessageResponse(ChatMessage chatMessage) {
        Intent chatMessageReceived = new Intent("postMessage-response");
        chatMessageReceived.putExtra("EXTRA_CHAT_MESSAGE", chatMessage);

        new PersistChatMessageTask(chatMessage, chatMessageReceived).executeOnExecutor(PersistChatMessageTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void messagePosted(ChatMessage chatMessage) {
        Intent chatMessageReceived = new Intent("messagePosted");
        chatMessageReceived.putExtra("EXTRA_CHAT_MESSAGE", chatMessage);

        new PersistChatMessageTask(chatMessage, chatMessageReceived).executeOnExecutor(PersistChatMessageTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the death counter
     */
    private void updateKillswitch() {
        // Removing the pending kill before posting a new one keeps a single timer, so the five
        // minutes always count from the latest call.
        autoKillHandler.removeCallbacks(killRunnable);
        autoKillHandler.postDelayed(killRunnable, AUTO_KILL_MS);
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate set up: the receiver, the reconnect scheduler (interrupting a
        // running check) and the current client.
        unregisterReceiver(actionReceiver);
        executor.shutdownNow();
        if(client != null) {
            client.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself carries nothing used here.
        return START_STICKY;
    }

    @Override
    public void onSocketDisconnected() {
        // Only clears the flag; the scheduler sees it on its next tick and opens a new client.
        isReady = false;
    }

    @Override
    public void onSocketAuthenticated() {
        // Called on the socket's thread; the requests are handled on the service's own thread.
        autoKillHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setting isReady first makes the replayed requests below take the handling branch
                // instead of being queued again.
                isReady = true;

                Intent reportsIntent = new Intent("LISTEN_REPORTS");
                reportsIntent.putExtra("EXTRA_ID_ARRAY", reportIds);
                // Re-follows the last stored report ids on the new socket; with none stored, the
                // empty array sends nothing.
                handleReportListen(reportsIntent);
                for (Intent request : pendingRequests) {
                    actionReceiver.onReceive(SocketService.this, request);
                }
                // Cleared after the replay so each queued request is sent once; each replay also
                // resets the kill timer.
                pendingRequests.clear();
            }
        });
    }

    /**
     * Processes a request for chat messages for a valid report ID.
     * Will only accept requests for that endpoint and intent types
     */
    private void handleReportMessagesRequest(Intent intent) {

        // Expects a ReportMessagesRequest extra: with no extra, or with no client yet, the request
        // is dropped without error, while an extra of another type throws out of the receiver.
        Serializable eventObject = intent.getExtras().getSerializable("EXTRA_CLIENT_EVENT_REPORT_MESSAGES");

       boolean isReportRequest = eventObject instanceof ReportMessagesRequest;
       if(isReportRequest && client != null) {
           ReportMessagesRequest messagesRequest = (ReportMessagesRequest) eventObject;
           client.reportMessages(messagesRequest);
       } else if(eventObject != null && !isReportRequest) {
           throw new RuntimeException("Invalid request for endReportMessages endpoint: wrong type " + eventObject.getClass().getName()
                   + (client == null ? " null client!" : ""));

       }
    }

    private void handlePostMessageRequest(Intent intent) {

        // Unlike the report request, a missing or mistyped extra or a null client throws here.
        Serializable eventObject = intent.getExtras().getSerializable("EXTRA_CLIENT_EVENT_REPORT_MESSAGES");

        if(eventObject instanceof PostMessageRequest && client != null) {
            PostMessageRequest postMessageRequest = (PostMessageRequest)eventObject;
            client.postMessage(postMessageRequest);
        } else {
            throw new RuntimeException("Invalid request for postMessage endpoint" + (client == null ? " null client!" : ""));
        }
    }

    /**
     * Processes a request to end listening for messages for a valid report ID.
     */
    private void handleEndReportMessagesRequest(Intent intent) {
        // Reads its own extra key; anything that is not a client event, or a null client, throws.
        Serializable eventObject = intent.getExtras().getSerializable("EXTRA_CLIENT_EVENT_END_REPORT_MESSAGES");

        if(eventObject instanceof BaseClientEvent && client != null) {
            ReportMessagesRequest messagesRequest = (ReportMessagesRequest)eventObject;

            client.endReportMessages(messagesRequest);
        } else {
            throw new RuntimeException("Invalid request for endReportMessages endpoint");
        }
    }

    private void handleReportListen(Intent intent) {
        // A null ID array throws. An empty array sends nothing. Before the socket is authorised
        // the ids are only kept, and followed on authorisation.
        Serializable eventObject = intent.getExtras().getSerializable("EXTRA_ID_ARRAY");
        if(eventObject != null) {
            // The new ids replace the old set even while not ready, so the latest list is the one
            // re-followed after each reconnect.
            reportIds = (String[]) eventObject;
            if(isReady && client != null) {
                // Sends one reportMessages request per id, so three ids send three requests.
                for(String id : reportIds) {
                    client.reportMessages(new ReportMessagesRequest(id));
                }
            }
        } else
        {
            throw new RuntimeException("Invalid request for postMessage endpoint - null socket Id");
        }
    }

    /**
     * Stores one or more chat messages in a single database transaction off the main thread, then
     * sends the prepared broadcast from the main thread.
     */
    private static class PersistChatMessageTask extends AsyncTask<Void, Void, Void> {

        private final List<ChatMessage> messageList;
        private final Intent intent;

        PersistChatMessageTask(List<ChatMessage> messages, Intent intent)
        {
            this.messageList = messages;
            this.intent = intent;
        }

        PersistChatMessageTask(ChatMessage message, Intent intent) {
            messageList = new ArrayList<>();
            messageList.add(message);
            this.intent = intent;
        }

        @Override
        protected Void doInBackground(Void...params) {

            final ChatMessageDao dao = new ChatMessageDao(OutagesApplication.getContext());
            try {
                dao.runBatchTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //Find if there is an existing chat message to copy the 'read' flag from
                        for(ChatMessage message : messageList) {
                            // Copying the read flag from the stored row keeps a message the user
                            // already read marked as read when the server sends it again;
                            // createOrUpdate then overwrites the other fields.
                            ChatMessage existing = dao.get(message.getMessageId());
                            if(existing != null)
                                message.setReadByUser(existing.isReadByUser());

                            dao.createOrUpdate(message);
                        }

                        return null;
                    }
                });
            } catch (SQLException e) {
                //Will continue to broadcast without persisting in Android database
                Log.w("WebSockets", "Failed to persist chat messages", e);
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            //Do it regardless of exceptions
            Context context = OutagesApplication.getContext();
            // Setting the package limits the broadcast to receivers in this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }


}
