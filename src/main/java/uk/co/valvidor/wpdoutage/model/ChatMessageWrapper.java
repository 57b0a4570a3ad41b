/*
 * Serializable holder that carries a list of chat messages as one object.
 */
package uk.co.valvidor.wpdoutage.model;

import java.io.Serializable;
import java.util.List;

public final class ChatMessageWrapper implements Serializable {

    private final List<ChatMessage> chatMessageList;

    public ChatMessageWrapper(List<ChatMessage> chatMessageList) {
        // Keeps the caller's list reference as given, so later changes to that list show through.
        this.chatMessageList = chatMessageList;
    }

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }
}
