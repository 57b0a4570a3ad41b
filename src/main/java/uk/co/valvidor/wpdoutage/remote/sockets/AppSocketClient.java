/*
 * Wraps a WebSocket connection to the chat server. Incoming text frames are parsed as JSON
 * envelopes holding event.name and event.data, routed by name, and turned into ChatMessage objects
 * with Gson for a ServerEventApi listener, while connection state goes to a
 * SocketConnectionListener. Requests made through the ClientEventApi methods are wrapped in a
 * SocketEventWrapper keyed by action name and sent as JSON. Both listeners are optional, and every
 * callback checks for null first. Authorisation is signalled by a server message, not by the
 * socket opening.
 */
package uk.co.valvidor.wpdoutage.remote.sockets;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.remote.sockets.api.ClientEventApi;
import uk.co.valvidor.wpdoutage.remote.sockets.api.ServerEventApi;
import uk.co.valvidor.wpdoutage.remote.sockets.client.PostMessageRequest;
import uk.co.valvidor.wpdoutage.remote.sockets.client.ReportMessagesRequest;
import uk.co.valvidor.wpdoutage.remote.sockets.client.SocketEventWrapper;

/**
 * WebSocket client that dispatches server events to listeners
 */
public class AppSocketClient extends WebSocketClient implements ClientEventApi {
    final static String TAG = "WebSockets";

    /**
     * Receives decoded chat events; when null, those events are dropped after the envelope is
     * parsed.
     */
    private final ServerEventApi serverEventListener;
    private final SocketConnectionListener socketConnectionListener;

    public AppSocketClient(URI serverURI,
                           ServerEventApi serverEventListener,
                           SocketConnectionListener socketConnectionListener) {
        super(serverURI);
        this.serverEventListener = serverEventListener;
        this.socketConnectionListener = socketConnectionListener;
    }

    /**
     * Acts identically to {@link #connect()} but creates a secure socket context
     */
    public void connectSecure() {
        // If creating or initialising the TLS context fails, the error is only logged and
        // connect() still runs without the factory being set.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null); // will use java's default key and trust store
            setSocketFactory(context.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
           Log.e(TAG, "No algorithm found!", e);
        } catch (KeyManagementException e) {
            Log.e(TAG, "Key Management error", e);
        }
        connect();
    }

    /**
     * Only logs; the connection listener is told of readiness later, when the server sends
     * Connection-Authorized.
     */
    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.d(TAG, "Connected to WPD Socket Server: " + getURI() + "\n");
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "Received message " + message);
        // A missing event object or name raises JSONException, and the whole frame is logged and
        // skipped; names not listed in the switch are ignored without any log beyond the debug
        // line above.
        try {
            //@formatter:off
            JSONObject responseWrapper = new JSONObject(message);
            JSONObject serverEvent = responseWrapper.getJSONObject("event");

            switch (serverEvent.getString("name")) {
                case "reportMessages-response":
                    handleReportMessagesResponse(serverEvent);
                    break;
                // SocketService broadcasts the same name in endReportMessages.
                case "endReportMessages-response":
                    if(serverEventListener != null)
                        serverEventListener.endReportMessages();
                    break;
                case "messagePosted":
                    handleMessagePosted(serverEvent);
                    break;
                case "postMessage-response":
                    handlePostMessageResponse(serverEvent);
                    break;
                case "Connection-Authorized":
                    if(socketConnectionListener != null)
                        socketConnectionListener.onSocketAuthenticated();
                    break;
            }
            //@formatter:on

        } catch (JSONException e) {
            Log.e(TAG, "Json response malformed", e);
        }
    }

    /**
     * Expects event.data to be one chat message object, which is decoded and handed to the
     * listener.
     */
    private void handlePostMessageResponse(JSONObject response) throws JSONException {
        JSONObject dataBody = response.getJSONObject("data");

        if(serverEventListener != null)
            serverEventListener.postMessageResponse(deserialiseChatMessage(dataBody));
    }

    private void handleMessagePosted(JSONObject response) throws JSONException {
        JSONObject dataBody = response.getJSONObject("data");

        if(serverEventListener != null)
            serverEventListener.messagePosted(deserialiseChatMessage(dataBody));
    }

    /**
     * Expects event.data.messages to be an array of chat message objects; they are decoded in
     * array order, and an empty array gives the listener an empty list.
     */
    private void handleReportMessagesResponse(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        JSONArray messages = data.getJSONArray("messages");

        List<ChatMessage> chatMessages = new ArrayList<>();

        for(int i = 0; i < messages.length(); i++) {
            JSONObject currentChatMessage = messages.getJSONObject(i);
            chatMessages.add(deserialiseChatMessage(currentChatMessage));
        }

        if(serverEventListener != null)
            serverEventListener.reportMessagesResponse(chatMessages);

    }

    /**
     * Going through toString() lets Gson read the org.json object; a new Gson is built per call,
     * and date fields must match the pattern yyyy-MM-dd HH:mm:ss to parse.
     */
    private ChatMessage deserialiseChatMessage(JSONObject source) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson.fromJson(source.toString(), ChatMessage.class);
    }

    /**
     * Runs on any close, local or remote, and tells the connection listener so it can mark the
     * socket as not ready.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "Disconnected from: " + getURI() + "; Code: " + code + " " + reason + "\n");
        if(socketConnectionListener != null)
            socketConnectionListener.onSocketDisconnected();
    }

    @Override
    public void onError(Exception e) {
        Log.d(TAG, "Websocket Error ", e);
    }

    @Override
    public void reportMessages(ReportMessagesRequest request) {
        encodeAndSendEvent("reportMessages", request);
    }

    @Override
    public void endReportMessages(ReportMessagesRequest request) {
        encodeAndSendEvent("endReportMessages", request);
    }

    @Override
    public void postMessage(PostMessageRequest request) {
        encodeAndSendEvent("postMessage", request);
    }

    /**
     * Serialises the request as a wrapper whose body holds the action name and the request object;
     * any exception from send, for instance when the socket is not open, is caught and logged, so
     * callers never see it.
     */
    private void encodeAndSendEvent(String action, Object requestBody) {
        SocketEventWrapper.Body body = new SocketEventWrapper.Body(action, requestBody);
        SocketEventWrapper wrapper = new SocketEventWrapper(body);
        Gson gson = new Gson();
        String encodedRequest = gson.toJson(wrapper);

        try {
            send(encodedRequest);
        } catch (Exception e) {
            Log.e(TAG, "Attempted to send event whilst not connected");
        }
    }

    /**
     * Implemented by the owner of the client to learn when the server has authorised the
     * connection and when it closes.
     */
    interface SocketConnectionListener {
        void onSocketAuthenticated();
        void onSocketDisconnected();
    }
}
