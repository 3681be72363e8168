/*
 * Copies an input stream into a file, first replacing any existing file or creating missing parent
 * folders, and reports success as a boolean.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileCopier {
    public static final FileCopier INSTANCE = new FileCopier();

    private FileCopier() {
    }

    /**
     * Once the stream is known to be non-null, it is closed on every path. A read or write error
     * yields false, while a FileNotFoundException from opening the target reaches the caller after
     * the input has been closed.
     */
    public final boolean copyToFile(InputStream stream, File to) throws FileNotFoundException {
        if (stream == null) {
            return false;
        }

        boolean success;
        try {
            if (to.exists()) {
                to.delete();
            } else {
                File parent = to.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }

            FileOutputStream output = new FileOutputStream(to);

            try {
                try {
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[4096];

                    int read;
                    while ((read = stream.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }

                    output.flush();
                } finally {
                    AppUtils.INSTANCE.closeQuietly(output);
                }

                success = true;
            } catch (Exception e) {
                success = false;
            }
        } finally {
            AppUtils.INSTANCE.closeQuietly(stream);
        }

        return success;
    }
}
