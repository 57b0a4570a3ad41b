/*
 * Builds a Base64 HMAC-SHA256 token by keying the stored user secret over the stored proto hash,
 * reading both from AppPreferences on every call. isReady runs the same null check as getAuthHash,
 * so while the preferences stay unchanged a true result means getAuthHash returns a token rather
 * than null.
 */
package uk.co.valvidor.wpdoutage.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import uk.co.valvidor.wpdoutage.common.AppPreferences;

/**
 * Utility class that generates authorisation hash from the proto hash and user secret
 */
public class Hasher {
    private static final String HASH_ALGORITHM = "HmacSHA256";

    private static String generateHmacSHA256(String message, String key) {
        String result;
        try {
            // Both strings are turned into bytes with the platform default charset, so the same
            // text must be encoded the same way wherever the token is checked.
            Key signingKey = new SecretKeySpec(key.getBytes(), HASH_ALGORITHM);
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes());

            // Value returned by Base64 might have white spaces, that needs to be removed
            result = Base64.encodeToString(rawHmac, Base64.DEFAULT);
            // A 32-byte HMAC encodes to 44 characters ending in one '=', and DEFAULT mode adds a
            // trailing newline, so stripping whitespace leaves exactly those 44 characters.
            result = result.replaceAll("\\s", "");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Device has no SHA256 algorithm, cannot perform authenticated requests", e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException("Device has invalid key, cannot perform authenticated requests", e);
        }
        return result;
    }

    public static String getAuthHash() {
        String msg = AppPreferences.getProtoHash();
        String key = AppPreferences.getUserSecret();
        // Yields null instead of throwing when either stored value is missing.
        return (msg != null && key != null) ? generateHmacSHA256(msg, key) : null;
    }

    public static boolean isReady() {
        return AppPreferences.getProtoHash() != null && AppPreferences.getUserSecret() != null;
    }

    public static String getAuthKey() {
        return AppPreferences.getUserKey();
    }

}
