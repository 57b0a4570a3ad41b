/*
 * An immutable survey prompt holding a link, a button label and a text that Gson can read from
 * JSON.
 */
package uk.co.valvidor.wpdoutage.model;

import com.google.gson.annotations.SerializedName;

public final class Survey {

    private final String url;
    /**
     * Maps the JSON key button_title, while url and text match their field names directly.
     */
    @SerializedName("button_title")
    private final String buttonTitle;
    private final String text;

    public Survey(String url, String buttonTitle, String text) {
        this.url = url;
        this.buttonTitle = buttonTitle;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Prints one labelled line per field, each ending in a newline; null fields show as
        // "null".
        return "Url: " + url + "\n" +
                "ButtonTitle: " + buttonTitle + "\n" +
                "Text: " + text + "\n";
    }
}
