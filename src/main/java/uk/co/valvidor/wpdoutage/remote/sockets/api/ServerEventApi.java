/*
 * Declares four handlers for server replies: two receive one ChatMessage, one receives a list of
 * them, and one takes no data.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.api;

import java.util.List;

import uk.co.valvidor.wpdoutage.model.ChatMessage;

public interface ServerEventApi {

    void postMessageResponse(ChatMessage chatMessage);

    void reportMessagesResponse(List<ChatMessage> chatMessages);

    void endReportMessages();

    void messagePosted(ChatMessage chatMessage);
}
