/*
 * Holds the socket event names as they travel on the wire. Each server reply name is its client
 * event name plus the suffix -response, so the two must change together.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.api;

public interface SocketEvents {

    String SERVER_CONNECTION_AUTHORIZED = "Connection-Authorized";
    String SERVER_MESSAGE_POSTED = "messagePosted";
    String SERVER_POST_MESSAGE_RESPONSE = "postMessage-response";
    String SERVER_END_REPORT_MESSAGE_RESPONSE = "endReportMessages-response";
    String SERVER_REPORT_MESSAGE_RESPONSE = "reportMessages-response";

    String CLIENT_POST_MESSAGE = "postMessage";
    String CLIENT_REPORT_MESSAGES = "reportMessages";
    String CLIENT_END_REPORT_MESSAGES = "endReportMessages";

    String LISTEN_REPORTS = "LISTEN_REPORTS";
}
