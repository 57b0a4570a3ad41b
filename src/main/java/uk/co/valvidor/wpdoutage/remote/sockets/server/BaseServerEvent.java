/*
 * Common fields of server socket replies, filled by Gson from the success, error and context keys.
 * With no setters, each field holds what was read or its default, so a reply lacking success reads
 * as false.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.server;

import com.google.gson.annotations.SerializedName;

public class BaseServerEvent {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error")
    private ErrorInfo errorInfo;
    @SerializedName("context")
    private String contextString;

    public boolean isSuccess() {
        return success;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getContextString() {
        return contextString;
    }

    /**
     * Details read from the error object's code and message keys; the field stays null when a
     * reply has no error key.
     */
    private static class ErrorInfo {

        @SerializedName("code")
        private final int code;
        @SerializedName("message")
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
