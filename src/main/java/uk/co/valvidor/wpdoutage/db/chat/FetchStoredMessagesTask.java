/*
 * Loads every stored chat message off the main thread, groups the messages by report id, sorts
 * each group oldest first with ChatMessageComparator, and passes the map to the callback on the
 * main thread. The map is filled only in doInBackground and read only in onPostExecute, which
 * AsyncTask runs in that order.
 */
package uk.co.valvidor.wpdoutage.db.chat;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.model.ChatMessage;

public class FetchStoredMessagesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Messages whose report is null are grouped under a null key, which HashMap allows.
     */
    private final Map<String, List<ChatMessage>> reportsMessageMap = new HashMap<>();
    private final Callback callback;

    public FetchStoredMessagesTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            ChatMessageDao chatMessageDao = new ChatMessageDao(OutagesApplication.getContext());
            // Each run opens a fresh DAO, so the data reflects the database at the time the task
            // executes.
            Collection<ChatMessage> chatMessages = chatMessageDao.getAll();
            for (ChatMessage message : chatMessages) {
                String reportId = message.getReport();
                if (!reportsMessageMap.containsKey(reportId)) {
                    reportsMessageMap.put(reportId, new ArrayList<>());
                }
                reportsMessageMap.get(reportId).add(message);
            }
            for (List<ChatMessage> messageList : reportsMessageMap.values()) {
                Collections.sort(messageList, new ChatMessageComparator());
            }
        } catch (SQLException e) {
            // On failure the error is only logged, and the callback still fires with whatever was
            // grouped before the exception, possibly an empty map.
            Log.w("WPDOutage", "Failed to retrieve stored chat messages", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        callback.onRetrievedMessageMap(reportsMessageMap);
    }

    public interface Callback {
        void onRetrievedMessageMap(Map<String, List<ChatMessage>> reportMessageMap);
    }
}
