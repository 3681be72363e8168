package app.di;

import android.content.Context;

/**
 * What ContextStringIntFactory builds: a context with a name and a number (in datatransport, the
 * SchemaManager's context, database name and schema version).
 */
public final class ContextStringInt {

    final Context context;
    final String string;
    final int it;

    ContextStringInt(Context context, String string, int it) {
        this.context = context;
        this.string = string;
        this.it = it;
    }
}
