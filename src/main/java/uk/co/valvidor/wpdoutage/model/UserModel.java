/*
 * A plain mutable holder for a user's id, secret and key strings, with no validation or behaviour
 * beyond getters and setters.
 */
package uk.co.valvidor.wpdoutage.model;

public class UserModel {

    private String userId;
    private String userSecret;
    private String userKey;

    public String getUserId() {
        return userId;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
