/*
 * Wraps an IOException; for the message "disk full" the text is "IOException: java.io.IOException:
 * disk full:disk full".
 */
package navbuilder.sdk;

import java.io.IOException;

public final class SdkIoException extends SdkException {
    private SdkIoException(String rMessage) {
        super(rMessage);
    }

    public SdkIoException(IOException aData) {
        this("IOException: " + aData.toString() + ":" + aData.getMessage());
    }
}
