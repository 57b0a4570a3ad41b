/*
 * Key names for extras that carry socket data, each equal to its constant's own name, so the code
 * storing a value and the code reading it agree.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.api;

public interface SocketExtras {

    String EXTRA_CHAT_MESSAGE = "EXTRA_CHAT_MESSAGE";
    String EXTRA_CLIENT_EVENT_REPORT_MESSAGES = "EXTRA_CLIENT_EVENT_REPORT_MESSAGES";
    String EXTRA_CLIENT_EVENT_END_REPORT_MESSAGES = "EXTRA_CLIENT_EVENT_END_REPORT_MESSAGES";
    String EXTRA_ID_ARRAY = "EXTRA_ID_ARRAY";
    String EXTRA_CHAT_MESSAGE_WRAPPER = "EXTRA_CHAT_MESSAGE_WRAPPER";
}
