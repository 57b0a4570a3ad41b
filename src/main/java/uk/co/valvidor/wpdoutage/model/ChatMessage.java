/*
 * A chat message that Gson reads from JSON through the serialized names and ORMLite stores as a
 * row. Every field except readByUser has a JSON name; readByUser is the only state the app can
 * change after loading.
 */
package uk.co.valvidor.wpdoutage.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class ChatMessage implements Serializable {

    /**
     * The JSON id doubles as the table's primary key, so two messages with the same id cannot both
     * be stored.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private String messageId;
    @SerializedName("sender")
    @DatabaseField
    private String sender;
    @SerializedName("senderImageURL")
    @DatabaseField
    private String senderImageUrl;
    @SerializedName("report")
    @DatabaseField
    private String report;
    @SerializedName("text")
    @DatabaseField
    private String text;
    /**
     * The date must be set for ChatMessageComparator, which dereferences it.
     */
    @SerializedName("date")
    @DatabaseField
    private Date date;
    @SerializedName("senderName")
    @DatabaseField
    private String senderName;
    @DatabaseField
    private boolean readByUser;

    /**
     * The no-argument constructor lets ORMLite build instances when reading rows.
     */
    public ChatMessage() {
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderImageUrl() {
        return senderImageUrl;
    }

    public String getReport() {
        return report;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isReadByUser() {
        return readByUser;
    }

    public void setReadByUser(boolean readByUser) {
        this.readByUser = readByUser;
    }
}
