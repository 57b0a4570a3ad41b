/*
 * Supplies AbstractDao with the ORMLite DAO for ChatMessage rows, keyed by the String message id,
 * and names OutagesDatabaseHelper as the helper class that owns the table.
 */
package uk.co.valvidor.wpdoutage.db.chat;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.db.AbstractDao;
import uk.co.valvidor.wpdoutage.db.DatabaseHelper;
import uk.co.valvidor.wpdoutage.db.OutagesDatabaseHelper;
import uk.co.valvidor.wpdoutage.model.ChatMessage;

public class ChatMessageDao extends AbstractDao<ChatMessage, String> {

    public ChatMessageDao(Context context) {
        super(context);
    }

    @Override
    protected Dao<ChatMessage, String> getDAO(DatabaseHelper helper) throws SQLException {
        // The String key type matches the id = true messageId field on ChatMessage.
        return helper.getDao(ChatMessage.class);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }
}
