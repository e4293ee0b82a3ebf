/*
 * Closes a resource during cleanup. With no pending error, a close failure propagates; otherwise
 * the failure is attached to the pending error as suppressed.
 */
package io;

import java.io.Closeable;
import java.io.IOException;


public final class Streams {
    public static final void closeAndSuppress(Closeable closeable, Throwable throwable) throws IOException {
        if (closeable != null) {
            if (throwable == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable t) {
                    throwable.addSuppressed(t);
                }
            }
        }
    }

}
