/*
 * Defines the Room schema migrations from version 1 through 16, plus helpers that drop per-table
 * position triggers, renumber `position` columns and fill in `rank` strings. Most steps are a
 * shared `Migration` constant returned by a getter. The 10→11 step is built by a factory because
 * its ranking needs a `Context` to decide the `needSync` flag. Room applies the steps in version
 * order, so later steps rely on columns added earlier, such as `deleted` (4→5) and `position`,
 * which the rank helper reads. Steps that rebuild tables or backfill data run in a transaction,
 * log any failure and rethrow it as a `RuntimeException` so the upgrade stops.
 */
package app.db.migrations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.collections.CollectionsKt;

import app.core.AppLogger;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.DateHelper;
import app.core.StringRange;

import com.evtazo.tasks.entities.enums.GroupBy;
import com.evtazo.tasks.entities.enums.SortBy;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Database schema migrations.
 */

public final class DatabaseMigrations {

    /**
     * Public entry point that delegates to `removeTriggers`; later steps call it to remove the
     * position triggers before touching position or rank data.
     */
    public static final void dropPositionTriggers(SupportSQLiteDatabase db, String... tableNames) {
        removeTriggers(db, tableNames);
    }

    /**
     * Public entry point that delegates to `updatePositions`; it drops each table's position
     * triggers as well as renumbering its rows.
     */
    public static final void resetPositions(SupportSQLiteDatabase db, String... tableNames) {
        updatePositions(db, tableNames);
    }

    /**
     * Public entry point that delegates to `assignRanksInternal`; `where` is appended after
     * `deleted = 0`, so it must be empty or begin with `and`, as in the 10→11 call.
     */
    public static final void assignRanks(SupportSQLiteDatabase db, Context context, String tableName, String where) {
        assignRanksInternal(db, context, tableName, where);
    }

    /**
     * For each table, drops the update, delete and insert position triggers, named from the table
     * name. `IF EXISTS` makes a missing trigger a no-op, so a table can be passed more than once.
     * Table names are written into the SQL as given.
     */
    private static final void removeTriggers(SupportSQLiteDatabase db, String... tableNames) {
        for (String tableName : tableNames) {
            String q = "DROP TRIGGER IF EXISTS update_" + tableName + "_position_on_update;";
            db.execSQL(q);
            q = "DROP TRIGGER IF EXISTS update_" + tableName + "_position_on_delete;";
            db.execSQL(q);
            q = "DROP TRIGGER IF EXISTS update_" + tableName + "_position_on_insert;";
            db.execSQL(q);
        }
    }

    /**
     * Rewrites `position` in each table into a run starting at 0 that keeps the existing order.
     * Each table's triggers are removed first through `removeTriggers`.
     */
    private static final void updatePositions(SupportSQLiteDatabase db, String... tableNames) {
        for (String tableName : tableNames) {
            // drop the position triggers before renumbering the rows
            removeTriggers(db, tableName);
            // Each row becomes the count of rows whose position is at most its own, minus one. For
            // example, positions 3, 7, 7, 10 give counts 1, 3, 3, 4 and become 0, 2, 2, 3: equal
            // positions stay equal and leave a gap after them.
            String q = "UPDATE `"+tableName+"` SET position = (select count() - 1 FROM `"+tableName+"` AS t WHERE t.position <= "+tableName+".position);";
            db.execSQL(q);
        }
    }

    /**
     * Reads the ids of non-deleted rows in position order, then writes the i-th string from
     * `generateSequence` into the i-th row's `rank`, together with one shared `needSync` value.
     * All updates run in a single transaction.
     */
    private static final void assignRanksInternal(SupportSQLiteDatabase db, Context context, String tableName, String where) {
        Cursor cursor = db.query("select id from " + tableName + " where deleted = 0 " + where + " order by position");
        // An empty result closes the cursor and returns before any transaction starts, so a table
        // with no live rows is left untouched.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        db.beginTransaction();
        try {
            // Asks for exactly as many rank strings as rows, so index i can be used for cursor
            // position i without a bounds check.
            List<String> ranks = StringRange.INSTANCE.generateSequence(cursor.getCount());

            // One `ContentValues` is reused for every row: `needSync` is set once, and `rank` is
            // overwritten on each iteration.
            ContentValues contentValues = new ContentValues(2);
            // Rows are flagged for sync only when `AppPrefs` reports a profile for this context;
            // every ranked row gets the same flag.
            boolean needSync = AppPrefs.INSTANCE.hasProfile(context);
            contentValues.put("needSync", needSync);
            int idxId = cursor.getColumnIndex("id");
            for (int i = 0; i < cursor.getCount(); ++i) {
                if (cursor.moveToPosition(i)) {
                    contentValues.put("rank", ranks.get(i));
                    // With `CONFLICT_IGNORE`, an update that hits a constraint conflict is skipped
                    // for that row instead of aborting the loop.
                    db.update(
                        tableName,
                        SQLiteDatabase.CONFLICT_IGNORE,
                        contentValues,
                        "id = ?",
                        new String[]{cursor.getString(idxId)});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.logError(ex);
            throw new RuntimeException(ex);
        } finally {
            // Ends the transaction before closing the cursor. Both run on success and on failure,
            // so neither is left open.
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * Adds `filter.sortBy`, choosing its default from the first filter row. If that row's
     * `groupBy` differs from `GroupBy.DEFAULT`, the default is `MANUALLY`. Otherwise, or when the
     * table is empty, it is `DATE`.
     */
    private static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Cursor cursor = database.query("select groupBy from `filter` limit 1;");
            SortBy sortBy = SortBy.DATE;
            // `moveToFirst` is false on an empty table, so no rows leaves `sortBy` at `DATE`. A
            // first row grouped by anything other than DEFAULT switches it to `MANUALLY`.
            if (cursor.moveToFirst() && !Intrinsics.areEqual(cursor.getString(0), GroupBy.DEFAULT.toString())) {
                sortBy = SortBy.MANUALLY;
            }
            cursor.close();
            // The enum's `toString` becomes the column default, so existing filter rows take that
            // value when the column is added.
            String queryAddColumn = "ALTER TABLE `filter` ADD COLUMN `sortBy` text NOT NULL DEFAULT '" + sortBy + "';";
            database.execSQL(queryAddColumn);
        }
    };

    /**
     * Returns the single shared instance; every call gives the same object. The other getters
     * follow the same pattern.
     */
    public static final Migration getMigration15To16() {
        return MIGRATION_15_16;
    }

    /**
     * Adds `filter.groupBy` with default `'DEFAULT'`, which the 15→16 step later compares against.
     * It then resets task ranks through the app's DAO on a background thread.
     */
    private static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        private static final void migrateTasks() {
            AppDatabase appDatabase = AppDatabase.Companion.getInstance();
            // Goes through `AppDatabase.getInstance()` and the task DAO rather than the `database`
            // handed to `migrate`.
            appDatabase.getTaskDao().resetRanks();
        }
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String queryAddColumn = "ALTER TABLE `filter` ADD COLUMN `groupBy` text NOT NULL DEFAULT 'DEFAULT';";
            database.execSQL(queryAddColumn);
            // The reset runs on its own single thread. `migrate` does not wait for it, and
            // `shutdown` only stops new submissions while letting this queued task run.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.execute(() -> migrateTasks());
            executor.shutdown();
        }
    };

    public static final Migration getMigration14To15() {
        return MIGRATION_14_15;
    }

    /**
     * Adds `reminders.isAlarm`; the default 0 marks every existing reminder as not an alarm.
     */
    private static final Migration MIGRATION_13_14 = new Migration(13, 14){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String queryAddColumn = "ALTER TABLE `reminders` ADD COLUMN `isAlarm` integer NOT NULL DEFAULT 0;";
            database.execSQL(queryAddColumn);
        }
    };

    public static final Migration getMigration13To14() {
        return MIGRATION_13_14;
    }

    /**
     * Creates `user_filters`, links `filter` rows to it through a nullable `userFilterId`, adds
     * `filter.noTags`, and drops the two `filter` indexes on `contextId` and `projectId`.
     */
    private static final Migration MIGRATION_12_13 = new Migration(12, 13){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String stmt = "CREATE TABLE `user_filters` ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`cloudId` TEXT NOT NULL, "
                + "`name` TEXT NOT NULL, "
                + "`color` TEXT, "
                + "`rank` TEXT NOT NULL, "
                + "`dateUpdated` TEXT, "
                + "`dateSynced` TEXT, "
                + "`needSync` INTEGER NOT NULL, "
                + "`deleted` INTEGER NOT NULL, "
                + "`filterType` TEXT NOT NULL, "
                + "`projects` TEXT, "
                + "`projectsNot` INTEGER NOT NULL, "
                + "`contexts` TEXT, "
                + "`contextsNot` INTEGER NOT NULL, "
                + "`tags` TEXT, "
                + "`tagsType` TEXT NOT NULL, "
                + "`tagsNot` INTEGER NOT NULL, "
                + "`days` INTEGER, "
                + "`includeCompleted` INTEGER NOT NULL, "
                + "`position` INTEGER NOT NULL"
                + ");";
            database.execSQL(stmt);
            // Deleting a user filter sets `userFilterId` to null in the filters that point to it.
            // `DEFERRABLE INITIALLY DEFERRED` delays the key check until the transaction commits.
            stmt = "ALTER TABLE `filter` ADD COLUMN `userFilterId` integer REFERENCES `user_filters`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL DEFERRABLE INITIALLY DEFERRED;";
            database.execSQL(stmt);
            stmt = "ALTER TABLE `filter` ADD COLUMN `noTags` integer NOT NULL DEFAULT 0;";
            database.execSQL(stmt);
            stmt = "DROP INDEX IF EXISTS index_filter_contextId;";
            database.execSQL(stmt);
            stmt = "DROP INDEX IF EXISTS index_filter_projectId;";
            database.execSQL(stmt);
        }
    };

    public static final Migration getMigration12To13() {
        return MIGRATION_12_13;
    }

    /**
     * Adds a nullable `dateSynced` column to each of the four synced tables; existing rows get
     * null.
     */
    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            List<String> tables = CollectionsKt.listOf(new String[]{"tasks", "projects", "contexts", "tags"});
            for (String tableName : tables) {
                String stmt = "ALTER TABLE `" + tableName + "` ADD COLUMN `dateSynced` TEXT;";
                database.execSQL(stmt);
            }
        }
    };

    public static final Migration getMigration11To12() {
        return MIGRATION_11_12;
    }

    /**
     * Built per call instead of held as a constant because the rank assignment needs the captured
     * `context` to read `AppPrefs`.
     */
    public static final Migration createMigration10To11(Context context) {
        return new Migration(10, 11){
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                // Drops the position triggers on projects, contexts and tags before ranks are
                // written. The `tasks` triggers were already removed in 9→10.
                dropPositionTriggers(database, "projects", "contexts", "tags");
                for (String tableName :
                    CollectionsKt.listOf(new String[]{"tasks", "projects", "contexts", "tags"})) {
                    // `rank` is added to all four tables, but only projects, contexts and tags get
                    // values here. Task rows keep the column default.
                    database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN `rank` TEXT NOT NULL DEFAULT ``");
                }

                // Only non-archived projects are ranked; archived projects keep the column
                // default.
                assignRanks(database, context, "projects", "and archived = 0");
                // Contexts and tags are ranked with no extra filter, covering every row where
                // `deleted = 0`.
                for (String tableName : CollectionsKt.listOf(new String[]{"contexts", "tags"})) {
                    assignRanksInternal(database, context, tableName, "");
                }
            }
        };
    }

    /**
     * Drops the `tasks` position triggers and renumbers positions in the other three tables, which
     * drops their triggers as part of `updatePositions`.
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            dropPositionTriggers(database, "tasks");
            resetPositions(database, "projects", "contexts", "tags");
        }
    };

    public static final Migration getMigration9To10() {
        return MIGRATION_9_10;
    }

    /**
     * Adds `needSync` to the four synced tables and backfills `tasks.dateUpdated`. It then gives
     * every row of each table its own generated `cloudId` and indexes that column, all in one
     * transaction.
     */
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        // Walks every row of the table and writes a fresh UUID from `AppUtils` into its `cloudId`,
        // matching rows by `id`. The single-entry `ContentValues` is overwritten for each row.
        private final void assignCloudId(SupportSQLiteDatabase db, String tableName) {
            Cursor cursor = db.query("SELECT * FROM " + tableName);
            ContentValues values = new ContentValues(1);
            while (cursor.moveToNext()) {
                values.put("cloudId", AppUtils.INSTANCE.generateUuid());
                db.update(tableName, SQLiteDatabase.CONFLICT_IGNORE, values, "id = ?",
                    new String[]{cursor.getString(cursor.getColumnIndex("id"))}
                );
            }
            cursor.close();
        }
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.beginTransaction();
            try {
                // A single ISO timestamp taken once, so every task with a null `dateUpdated` gets
                // the same value.
                String currentDate = DateHelper.INSTANCE.formatIsoDateTime(Calendar.getInstance().getTime());
                String stmt = "ALTER TABLE `tasks` ADD COLUMN `needSync` INTEGER NOT NULL DEFAULT 0";
                database.execSQL(stmt);
                stmt = "UPDATE `tasks` SET `dateUpdated` = '" + currentDate + "' where `dateUpdated` is NULL";
                database.execSQL(stmt);
                stmt = "ALTER TABLE `projects` ADD COLUMN `needSync` INTEGER NOT NULL DEFAULT 0";
                database.execSQL(stmt);
                stmt = "ALTER TABLE `contexts` ADD COLUMN `needSync` INTEGER NOT NULL DEFAULT 0";
                database.execSQL(stmt);
                stmt = "ALTER TABLE `tags` ADD COLUMN `needSync` INTEGER NOT NULL DEFAULT 0";
                database.execSQL(stmt);
                // For each table the order is: add the column, fill it, then create the index. The
                // index is therefore built over the generated ids rather than the column default.
                for (String tableName : CollectionsKt.listOf(new String[]{"tasks", "contexts", "projects", "tags"})) {
                    stmt = "ALTER TABLE `" + tableName + "` ADD COLUMN `cloudId` TEXT NOT NULL DEFAULT ``";
                    database.execSQL(stmt);
                    assignCloudId(database, tableName);
                    stmt = "CREATE INDEX `index_" + tableName + "_cloudId` ON `" + tableName + "` (`cloudId`)";
                    database.execSQL(stmt);
                }
                // Commits the changes to all four tables together; if any statement throws, the
                // whole step is rolled back, logged and rethrown.
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                // Logging before rethrowing leaves a record even though the transaction is rolled
                // back and the upgrade fails.
                AppLogger.logError(ex);
                throw new RuntimeException(ex);
            } finally {
                database.endTransaction();
            }
        }
    };

    public static final Migration getMigration8To9() {
        return MIGRATION_8_9;
    }

    /**
     * Adds `dateUpdated` to contexts and tags and fills it with SQLite's `CURRENT_TIMESTAMP`,
     * which is UTC in the form `YYYY-MM-DD HH:MM:SS`. It then renumbers tag positions, all in one
     * transaction.
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.beginTransaction();
            try {
                for (String tableName : CollectionsKt.listOf(new String[]{"contexts", "tags"})) {
                    String stmt = "ALTER TABLE " + tableName + " ADD COLUMN dateUpdated TEXT;";
                    database.execSQL(stmt);
                    stmt = "UPDATE " + tableName + " SET dateUpdated=CURRENT_TIMESTAMP;";
                    database.execSQL(stmt);
                }
                // Renumbering also drops the tag position triggers, so tag positions run from 0
                // after this step.
                resetPositions(database, "tags");
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLogger.logError(ex);
                throw new RuntimeException(ex);
            } finally {
                database.endTransaction();
            }
        }
    };

    public static final Migration getMigration7To8() {
        return MIGRATION_7_8;
    }

    /**
     * Recreates `filter_tags` as an empty table with a foreign key to `tags`; any rows it held are
     * discarded. It rebuilds `task_tag` with cascading foreign keys by renaming, recreating,
     * copying and dropping.
     */
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.beginTransaction();

            try {
                String stmt = "PRAGMA foreign_keys=off;";
                database.execSQL(stmt);

                stmt = "DROP INDEX IF EXISTS index_filter_tags_tagId;";
                database.execSQL(stmt);
                stmt = "DROP TABLE IF EXISTS filter_tags;";
                database.execSQL(stmt);
                stmt = "CREATE TABLE `filter_tags` (`tagId` INTEGER NOT NULL, PRIMARY KEY(`tagId`), FOREIGN KEY(`tagId`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL );";
                database.execSQL(stmt);
                stmt = "CREATE INDEX `index_filter_tags_tagId` ON `filter_tags` (`tagId`);";
                database.execSQL(stmt);

                stmt = "DROP INDEX IF EXISTS `index_task_tag_tagId`;";
                database.execSQL(stmt);
                stmt = "DROP INDEX IF EXISTS `index_task_tag_taskId`;";
                database.execSQL(stmt);
                // SQLite cannot add foreign keys to an existing table, so the old table is renamed
                // aside, a new one is created with the keys, and the rows are copied back.
                stmt = "ALTER TABLE task_tag RENAME TO _task_tag_old;";
                database.execSQL(stmt);
                stmt = "CREATE TABLE `task_tag` (`taskId` INTEGER NOT NULL, `tagId` INTEGER NOT NULL, PRIMARY KEY(`taskId`, `tagId`), FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE );";
                database.execSQL(stmt);
                // `SELECT *` copies by column position, so the old table's columns must be
                // `taskId` then `tagId`. A duplicate pair would violate the new primary key and
                // roll back the step.
                stmt = "INSERT INTO task_tag SELECT * FROM _task_tag_old; ";
                database.execSQL(stmt);
                stmt = "CREATE INDEX `index_task_tag_tagId` ON `task_tag` (`tagId`); ";
                database.execSQL(stmt);
                stmt = "CREATE INDEX `index_task_tag_taskId` ON `task_tag` (`taskId`); ";
                database.execSQL(stmt);
                stmt = "DROP TABLE _task_tag_old;";
                database.execSQL(stmt);

                stmt = "PRAGMA foreign_keys=on;";
                database.execSQL(stmt);

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLogger.logError(ex);
                throw new RuntimeException(ex);
            } finally {
                database.endTransaction();
            }
        }
    };

    public static final Migration getMigration6To7() {
        return MIGRATION_6_7;
    }

    /**
     * Rebuilds `tags` so that `color` is stored as text. Old rows are read by column index as id,
     * name, color, position, deleted, then reinserted with the integer color converted through
     * `formatColorHex`.
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.beginTransaction();

            try {
                String stmt = "PRAGMA foreign_keys=off;";
                database.execSQL(stmt);

                stmt = "ALTER TABLE tags RENAME TO _tags_old;";
                database.execSQL(stmt);

                stmt = "CREATE TABLE tags (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `color` TEXT NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL);";
                database.execSQL(stmt);

                stmt = "SELECT * FROM _tags_old";
                Cursor cursor = database.query(stmt);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    // escape quotes so the name stays a single SQL literal
                    String escapedName = name == null ? null : name.replace("'", "''");
                    int color = cursor.getInt(2);
                    int position = cursor.getInt(3);
                    int deleted = cursor.getInt(4);
                    // A name such as it's is written as the literal 'it''s'. Ids and positions are
                    // copied unchanged, so foreign keys that point to tag ids stay valid.
                    stmt = "INSERT INTO tags(id, name, color, position, deleted) VALUES(" + id + ", '" + escapedName + "', '" + AppUtils.INSTANCE.formatColorHex(color) + "', " + position + ", " + deleted + ");";
                    database.execSQL(stmt);
                }
                cursor.close();


                stmt = "DROP TABLE _tags_old;";
                database.execSQL(stmt);

                stmt = "PRAGMA foreign_keys=on;";
                database.execSQL(stmt);

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLogger.logError(ex);
                throw new RuntimeException(ex);
            } finally {
                database.endTransaction();
            }
        }
    };

    public static final Migration getMigration5To6() {
        return MIGRATION_5_6;
    }

    /**
     * Adds a soft-delete flag to the four main tables. Default 0 keeps every existing row live,
     * which the rank helper relies on when it filters `deleted = 0`.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String stmt = "ALTER TABLE `tasks` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0";
            database.execSQL(stmt);

            stmt = "ALTER TABLE `contexts` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0";
            database.execSQL(stmt);

            stmt = "ALTER TABLE `projects` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0";
            database.execSQL(stmt);

            stmt = "ALTER TABLE `tags` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0";
            database.execSQL(stmt);
        }
    };

    public static final Migration getMigration4To5() {
        return MIGRATION_4_5;
    }

    /**
     * Adds `originalDateTime` and copies `dateTime` into it for every existing reminder. The
     * empty-string default is only kept by rows with no `dateTime`.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String stmt = "ALTER TABLE `reminders` ADD COLUMN `originalDateTime` TEXT NOT NULL DEFAULT ''";
            database.execSQL(stmt);
            stmt = "UPDATE `reminders` SET `originalDateTime`=`dateTime`";
            database.execSQL(stmt);
        }
    };

    public static final Migration getMigration3To4() {
        return MIGRATION_3_4;
    }

    /**
     * Creates the `repeat` table, whose rows are removed with their task through `ON DELETE
     * CASCADE`, and indexes `taskId` for those lookups.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String stmt = "CREATE TABLE `repeat` ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`taskId` INTEGER, "
                + "`originalDueDate` TEXT NOT NULL, "
                + "`interval` INTEGER NOT NULL, "
                + "`intervalType` TEXT NOT NULL DEFAULT 'DAY', "
                + "`weekDays` TEXT NOT NULL, "
                + "`lastDayOfMonth` INTEGER NOT NULL, "
                + "`endType` TEXT NOT NULL DEFAULT 'NEVER', "
                + " `endAfter` INTEGER NOT NULL, "
                + "`endOn` TEXT, "
                + "FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )";
            database.execSQL(stmt);

            stmt = "CREATE INDEX `index_repeat_taskId` ON `repeat` (`taskId`)";
            database.execSQL(stmt);
        }
    };

    public static final Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    /**
     * Creates `subtasks`, which cascade-delete with their task, indexes `taskId`, and adds a
     * nullable `description` column to `tasks`.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            String stmt = "CREATE TABLE `subtasks`" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `name` TEXT NOT NULL," +
                " `position` INTEGER NOT NULL," +
                " `completed` INTEGER NOT NULL," +
                " `taskId` INTEGER," +
                " FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )";
            database.execSQL(stmt);

            stmt = "CREATE INDEX `index_subtasks_taskId` ON `subtasks` (`taskId`)";
            database.execSQL(stmt);

            stmt = "ALTER TABLE `tasks` " +
                " ADD COLUMN `description` TEXT";
            database.execSQL(stmt);
        }
    };

    public static final Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

}
