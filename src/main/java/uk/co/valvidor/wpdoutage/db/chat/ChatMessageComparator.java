/*
 * Orders chat messages by their date, oldest first. Example: dates at 1000 ms and 2000 ms give -1,
 * so the 1000 ms message sorts first. Both dates must be non-null.
 */
package uk.co.valvidor.wpdoutage.db.chat;

import java.io.Serializable;
import java.util.Comparator;

import uk.co.valvidor.wpdoutage.model.ChatMessage;

public class ChatMessageComparator implements Comparator<ChatMessage>, Serializable {

    @Override
    public int compare(final ChatMessage lhs, ChatMessage rhs) {
        long lhsTime = lhs.getDate().getTime();
        long rhsTime = rhs.getDate().getTime();

        if (lhsTime > rhsTime) {
            return 1;
        } else if (rhsTime > lhsTime) {
            return -1;
        }

        // Equal timestamps return 0, so a stable sort keeps such messages in their input order.
        return 0;
    }
}
