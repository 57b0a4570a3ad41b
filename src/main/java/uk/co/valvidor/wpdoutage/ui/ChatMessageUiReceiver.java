/*
 * Sends chat broadcasts, by action, to one of two abstract callbacks, and unpacks the serializable
 * extra first so subclasses receive typed model objects. A list response yields the wrapper's
 * message list. A post response and a posted notification both yield a single message.
 */
package uk.co.valvidor.wpdoutage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.ChatMessageWrapper;

/** Class to handle chat message UI actions:
 * reportMessages-response
 * postMessage-response
 * messagePosted
 * Implement the abstract methods onMessagePosted &
 * onMessageListResponse to update the UI accordingly
 */
public abstract class ChatMessageUiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent i) {

        String action = i.getAction();
        // Any action other than the three cases below falls to the default and is ignored.
        switch (action) {
            case "reportMessages-response":
                handleMessageListResponse(i);
                break;
            // Shares its handler with messagePosted, so a subclass receives both the same way and
            // cannot tell which one arrived.
            case "postMessage-response":
                handleMessagePosted(i);
                break;
            case "messagePosted":
                handleMessagePosted(i);
                break;

            default:
                break;
        }
    }

    private void handleMessageListResponse(Intent i) {

        // If the wrapper extra is missing, onMessageListResponse is not called.
        Serializable serializable = i.getSerializableExtra("EXTRA_CHAT_MESSAGE_WRAPPER");
        if(serializable != null) {
            ChatMessageWrapper chatMessageWrapper = (ChatMessageWrapper) serializable;
            onMessageListResponse(chatMessageWrapper.getChatMessageList());
        }

    }

    private void handleMessagePosted(Intent i) {

        Serializable serializable = i.getSerializableExtra("EXTRA_CHAT_MESSAGE");
        // A missing extra, or one that is not a ChatMessage, is dropped without a callback.
        if(serializable != null &&  serializable instanceof  ChatMessage) {
            onMessagePosted((ChatMessage) serializable);
        }
    }

    protected abstract void onMessageListResponse(List<ChatMessage> chatMessages);

    protected abstract void onMessagePosted(ChatMessage chatMessage);

}
