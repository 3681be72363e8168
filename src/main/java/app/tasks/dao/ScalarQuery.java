/*
 * Declares a query that returns a single int for any SQLite query.
 */
package app.tasks.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

public abstract class ScalarQuery {

    public abstract int queryInt(SupportSQLiteQuery query);
}
