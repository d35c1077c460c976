package app.view;

import java.io.InputStream;

/**
 * Source of a response body stream, handed out once.
 */
public interface ResponseListener {
    InputStream next();
}
