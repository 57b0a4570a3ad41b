package uk.co.valvidor.wpdoutage.remote.rest.response;

/**
 * A response that carries only the success flag; the base of the responses that add data.
 */
public class DefaultResponse extends BaseResponse {

    public DefaultResponse() {
    }
}
