package app.common;

/**
 * Receives the reply of an ApiRequest: the decrypted reply text, or "" with isError set when the
 * request failed or the reply was rejected.
 */
public interface ResponseListener {
    void onResponse(String response, boolean isError);
}
