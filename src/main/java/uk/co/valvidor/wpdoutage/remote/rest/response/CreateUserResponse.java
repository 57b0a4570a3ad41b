package uk.co.valvidor.wpdoutage.remote.rest.response;

/**
 * The new user's credentials: the id, the key sent with each request, and the secret that signs
 * the requests' hash.
 */
public class CreateUserResponse extends DefaultResponse {

    public static class Data {

        private String userId;
        private String userKey;
        private String userSecret;

        public String getUserId() {
            return userId;
        }

        public String getUserKey() {
            return userKey;
        }

        public String getUserSecret() {
            return userSecret;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }
}
