/*
 * Gives every request body that extends it the hash and key auth fields, each read from Hasher
 * once, when the object is constructed.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import uk.co.valvidor.wpdoutage.crypto.Hasher;

public class BaseParams {

    @SerializedName("hash")
    private final String hash = Hasher.getAuthHash();

    @SerializedName("key")
    private final String key = Hasher.getAuthKey();

    /**
     * True when either value is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(hash) || TextUtils.isEmpty(key);
    }
}
