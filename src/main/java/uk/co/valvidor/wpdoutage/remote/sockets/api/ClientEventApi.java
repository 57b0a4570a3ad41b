/*
 * Declares three outgoing socket calls: one takes a PostMessageRequest with a report id and text,
 * and the other two take a ReportMessagesRequest carrying a report id.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.api;

import uk.co.valvidor.wpdoutage.remote.sockets.client.PostMessageRequest;
import uk.co.valvidor.wpdoutage.remote.sockets.client.ReportMessagesRequest;

public interface ClientEventApi {

    void postMessage(PostMessageRequest postMessageRequest);

    void reportMessages(ReportMessagesRequest reportMessagesRequest);

    void endReportMessages(ReportMessagesRequest reportMessagesRequest);
}
