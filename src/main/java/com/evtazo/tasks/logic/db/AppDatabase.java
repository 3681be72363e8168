package com.evtazo.tasks.logic.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.core.AppConstants;
import app.core.AppUtils;
import app.core.DateHelper;
import app.core.StringRange;
import app.db.migrations.DatabaseMigrations;
import app.tasks.dao.ContextDao;
import app.tasks.dao.FilterDao;
import app.tasks.dao.ProjectDao;
import app.tasks.dao.ReminderDao;
import app.tasks.dao.RepeatDao;
import app.tasks.dao.ScalarQuery;
import app.tasks.dao.SubtaskDao;
import app.tasks.dao.TagDao;
import app.tasks.dao.TaskDao;
import app.tasks.dao.TaskTagDao;
import app.tasks.dao.UserFilterDao;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.TaskTag;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;



public abstract class AppDatabase extends RoomDatabase {

   /**
    * Volatile, so a thread that passes the unlocked null check in initialize sees a fully built
    * database. It is null until initialize runs and again after closeDatabase.
    */
   private static volatile AppDatabase instance;
   public static final AppDatabase.Companion Companion = new AppDatabase.Companion((DefaultConstructorMarker)null);

   public static final AppDatabase getInstance() {
	  return instance;
   }

   /**
    * Delegates to Companion.requireDatabase, which throws instead of returning null when no
    * instance is set.
    */
   public static final AppDatabase requireDatabase() {
	  return Companion.requireDatabase();
   }

   public static final void setInstance(AppDatabase instance) {
	  AppDatabase.instance = instance;
   }

   public abstract ContextDao getContextDao();

   public abstract ProjectDao getProjectDao();

   public abstract FilterDao getFilterDao();

   public abstract ScalarQuery getRawQueryDao();

   public abstract TagDao getTagDao();

   public abstract TaskDao getTaskDao();

   public abstract UserFilterDao getUserFilterDao();

   public abstract ReminderDao getReminderDao();

   public abstract SubtaskDao getSubtaskDao();

   public abstract RepeatDao getRepeatDao();

   public abstract TaskTagDao getTaskTagDao();

   public final void checkpoint() {
	  ScalarQuery dao = this.getRawQueryDao();
	  dao.queryInt(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(full);"));
   }

   /**
    * Writes 1 or 0 into helper.triggerCanUpdate. For example, setTriggerCanUpdate(false) runs
    * "update helper set triggerCanUpdate = 0".
    */
   public final void setTriggerCanUpdate(boolean value) {
	  ScalarQuery dao = this.getRawQueryDao();
	  StringBuilder query = (new StringBuilder()).append("update helper set triggerCanUpdate = ");
	  // A byte is used so that append writes the digit 1 or 0 rather than the words true or false.
	  byte flag;
	  if (value) {
		 flag = 1;
	  } else {
		 flag = 0;
	  }

	  // The statement has no where clause, so it updates every helper row, and onCreate inserts
	  // only one.
	  dao.queryInt(new SimpleSQLiteQuery(query.append(flag).toString()));
   }

   /**
    * These five calls are not wrapped in runInTransaction, so each one commits on its own, and a
    * failure part way leaves the earlier deletes applied.
    */
   public final void clearSyncState() {
	  this.getTaskDao().clearDeleted();
	  this.getContextDao().deleteEmptyContexts();
	  this.getProjectDao().deleteArchivedProjects();
	  this.getTagDao().deleteUnused();
	  this.getUserFilterDao().deleteDeletedSynced();
   }

   public final void markAllForSync() {
	  // Inside runInTransaction the six changes commit together, and an exception in any of them
	  // rolls all of them back.
	  this.runInTransaction(() -> {
		 this.getTaskDao().markAllForSync();
		 this.getContextDao().resetContexts();
		 this.getProjectDao().resetProjects();
		 this.getFilterDao().deleteAllTags();
		 this.getTagDao().deleteAll();
		 this.getUserFilterDao().markAllNeedSync();
	  });
   }

   public final void resetSyncData() {
	  // Uses the same all-or-nothing transaction as markAllForSync.
	  this.runInTransaction(() -> {
		 this.getTaskDao().resetSyncData();
		 this.getContextDao().deleteUnusedContexts();
		 this.getProjectDao().deleteCompletedProjects();
		 this.getFilterDao().deleteAllTags();
		 this.getTagDao().deleteOrphaned();
		 this.getUserFilterDao().deleteSynced();
	  });
   }

   // Wipes all tables, then seeds the default entries again
   public final void resetToDefaults(@NonNull Context context) {
	  // Rows in reminders, subtasks, repeats and task-tag links are deleted before the tasks
	  // themselves.
	  this.runInTransaction(() -> {
		 this.getReminderDao().deleteAll();
		 this.getSubtaskDao().deleteAll();
		 this.getRepeatDao().deleteAll();
		 this.getTaskTagDao().deleteAll();
		 this.getTaskDao().deleteAll();
		 this.getContextDao().deleteAllContexts();
		 this.getProjectDao().deleteAllProjects();
		 this.getFilterDao().deleteAllTags();
		 this.getTagDao().deleteAllPinned();
		 this.getUserFilterDao().deleteAll();
	  });
	  // Seeding starts after the transaction has committed and runs on another thread, so this
	  // method returns before the defaults exist.
	  SupportSQLiteDatabase db = this.getOpenHelper().getWritableDatabase();
	  AppDatabase.Companion.seedAsync(context, db);
   }

   public final void closeDatabase() {
	  this.close();
	  // Clearing the field lets a later initialize build a new database, while any caller still
	  // holding the old reference now has a closed one.
	  instance = null;
   }

	public static final class Companion {

		private Companion() {
		}

		// $FF: synthetic method
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final AppDatabase getInstance() {
			return AppDatabase.getInstance();
		}

      // $FF: synthetic method
      public static void initializeDefault$default(Companion companion, Context context, String dbName, int mask, Object marker) {
         // When bit 2 of mask is set, the name from AppConstants replaces dbName. With mask 2 the
         // default name is used; with mask 0 the given name is kept.
         if ((mask & 2) != 0) {
            dbName = AppConstants.INSTANCE.getDatabaseName();
         }

         companion.initialize(context, dbName);
      }

      /**
       * Double-checked locking: the outer check skips the lock once a database exists, and the
       * inner check stops two threads that both saw null from building twice. While an instance
       * exists, a call with a different dbName is ignored.
       */
      public final void initialize(@NonNull Context context, @NonNull String dbName) {
         if (AppDatabase.getInstance() == null) {
            synchronized (AppDatabase.class) {
               if (AppDatabase.getInstance() == null) {
                  AppDatabase.setInstance(this.buildDatabase(context, dbName));
               }
            }
         }
      }

		private final AppDatabase buildDatabase(Context context, String dbName) {
			AppDatabase appDb;

			// The application context keeps the database from holding onto the caller's context.
			// Migration 10 to 11 is the only one built with a context.
			appDb = (AppDatabase) Room.databaseBuilder(
							context.getApplicationContext(),
							AppDatabase.class,
							dbName)
							.setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
							.addMigrations(
									DatabaseMigrations.getMigration1To2(),
									DatabaseMigrations.getMigration2To3(),
									DatabaseMigrations.getMigration3To4(),
									DatabaseMigrations.getMigration4To5(),
									DatabaseMigrations.getMigration5To6(),
									DatabaseMigrations.getMigration6To7(),
									DatabaseMigrations.getMigration7To8(),
									DatabaseMigrations.getMigration8To9(),
									DatabaseMigrations.getMigration9To10(),
									DatabaseMigrations.createMigration10To11(context.getApplicationContext()),
									DatabaseMigrations.getMigration11To12(),
									DatabaseMigrations.getMigration12To13(),
									DatabaseMigrations.getMigration13To14(),
									DatabaseMigrations.getMigration14To15(),
									DatabaseMigrations.getMigration15To16())
							.addCallback(new PrepopulateCallback(context))
							.build();

			return appDb;
		}

		/**
		 * Keeps the context exactly as passed to buildDatabase, not the application context, and
		 * uses it to read strings and colors while seeding.
		 */
		private static final class PrepopulateCallback extends RoomDatabase.Callback {
			final Context context;

			PrepopulateCallback(Context context) {
				this.context = context;
			}

         @Override
         public void onCreate(@NonNull SupportSQLiteDatabase db) {
            // The helper table is created with raw SQL here, next to the Room tables. It starts
            // with a single row whose triggerCanUpdate is 1.
            db.execSQL("CREATE TABLE helper (triggerCanUpdate INTEGER);");
            db.execSQL("INSERT INTO helper VALUES(1);");
            AppDatabase.Companion.seedAsync(this.context, db);
         }

         @Override
         public void onOpen(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("PRAGMA recursive_triggers = OFF;");
            db.execSQL("PRAGMA synchronous = NORMAL;");
         }
      }

      private final void seedAsync(Context context, SupportSQLiteDatabase db) {
         // A new single-thread executor is made for each call. Calling shutdown right after
         // execute still lets the queued seeding run, and then the thread ends.
         ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
         executor.execute(() -> seedDefaults(context, db));
         executor.shutdown();
      }

      /**
       * Inserts go through the DAOs of the singleton, so requireDatabase must find the instance
       * set by the time this runs on the executor thread. Only the final needSync reset uses the
       * db passed in.
       */
      private static final void seedDefaults(Context context, SupportSQLiteDatabase db) {
         String currentTimestamp = DateHelper.INSTANCE.currentTimestamp();
         ContextDao contextDao = AppDatabase.Companion.requireDatabase().getContextDao();
         // The three contexts get fixed ids 1 to 3, and their final int runs 0, 1, 2 in list
         // order.
         com.evtazo.tasks.entities.Context[] contexts = new com.evtazo.tasks.entities.Context[] {
                 new com.evtazo.tasks.entities.Context(1L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_context_1),
                         "gmzz", currentTimestamp, (String)null, false, false, 0),
                 new com.evtazo.tasks.entities.Context(2L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_context_2),
                         "mzzy", currentTimestamp, (String)null, false, false, 1),
                 new com.evtazo.tasks.entities.Context(3L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_context_3),
                         "tmzx", currentTimestamp, (String)null, false, false, 2)};
         contextDao.insertAll(CollectionsKt.listOf(contexts));

         // Projects
         ProjectDao projectDao = AppDatabase.Companion.requireDatabase().getProjectDao();

         projectDao.insert(new Project((long)1, AppUtils.INSTANCE.generateUuid(),
                 context.getString(R.string.default_project_1),
                 "rrrr", currentTimestamp, (String)null, false, false, false, 0));

         TagDao tagDao = AppDatabase.Companion.requireDatabase().getTagDao();
         // Each tag's color comes from a color resource, converted to a hex string by
         // formatColorHex. The ids are fixed at 1 to 8.
         Tag[] tags = new Tag[] {
                 new Tag((long)1, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_1),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material1)),
                         "cxcx", currentTimestamp, (String)null, false, false, 0),
                 new Tag(2L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_2),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material15)),
                         "fufu", currentTimestamp, (String)null, false, false, 1),
                 new Tag(3L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_3),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material12)),
                         "irir", currentTimestamp, (String)null, false, false, 2),
                 new Tag(4L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_4),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material5)),
                         "lolo", currentTimestamp, (String)null, false, false, 3),
                 new Tag(5L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_5),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material3)),
                         "olol", currentTimestamp, (String)null, false, false, 4),
                 new Tag(6L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_6),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material10)),
                         "riri", currentTimestamp, (String)null, false, false, 5),
                 new Tag(7L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_7),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material17)),
                         "ufuf", currentTimestamp, (String)null, false, false, 6),
                 new Tag(8L, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_tag_8),
                         AppUtils.INSTANCE.formatColorHex(ContextCompat.getColor(context, R.color.material18)),
                         "xcxc", currentTimestamp, (String)null, false, false, 7)};
         tagDao.insertAll(CollectionsKt.listOf(tags));

         // Six strings are requested, one per seeded task through get(0) to get(5). A shorter list
         // would make get throw IndexOutOfBoundsException.
         List<String> listSN = StringRange.INSTANCE.generateSequence(6);

         TaskDao taskDao = AppDatabase.Companion.requireDatabase().getTaskDao();
         // The six tasks have fixed ids 1 to 6. Only task 1 passes currentTimestamp as its
         // eleventh argument; the others pass null there.
         Task[] tasks = new Task[] {
                 new Task((long)1, AppUtils.INSTANCE.generateUuid(),
                         context.getString(R.string.default_task_1),
                                 listSN.get(0),
									 (String)null,
									 (Long)null,
									 (Long)1L,
									 false,
									 false,
									 false,
									 currentTimestamp,
									 currentTimestamp,
									 (String)null,
									 currentTimestamp,
									 (String)null, false, false, 0),
                 new Task(2L,
									  AppUtils.INSTANCE.generateUuid(),
									  context.getString(R.string.default_task_2),
									  listSN.get(1),
									  (String)null,
									  3L,
									  1L, false, false, false, (String)null, currentTimestamp, (String)null, currentTimestamp, (String)null, false, false, 0),
                 new Task(3L, AppUtils.INSTANCE.generateUuid(),
							          context.getString(R.string.default_task_3),
											listSN.get(2), (String)null, (Long)null, 1L, false, false, false, (String)null, currentTimestamp, (String)null, currentTimestamp, (String)null, false, false, 0),
                 new Task(4L, AppUtils.INSTANCE.generateUuid(),
							          context.getString(R.string.default_task_4),
											listSN.get(3), (String)null, (Long)null, (Long)null, false, false, false, (String)null, currentTimestamp, (String)null, currentTimestamp,
									 (String)null, false, false, 0),
                 new Task(5L, AppUtils.INSTANCE.generateUuid(),
							          context.getString(R.string.default_task_5),
                         listSN.get(4), (String)null, (Long)null, 1L, false, false, false, (String)null, currentTimestamp, (String)null, currentTimestamp, (String)null, false, false, 0),
                 new Task(6L, AppUtils.INSTANCE.generateUuid(),
							          context.getString(R.string.default_task_6),
                                        listSN.get(5), (String)null, (Long)null, 1L, false, false, false, (String)null, currentTimestamp, (String)null, currentTimestamp, (String)null, false, false, 0)};
         taskDao.insertAll(CollectionsKt.listOf(tasks));
         // Both links are built from the fixed ids used above, so changing those ids would break
         // them.
         AppDatabase.Companion.requireDatabase().getTaskTagDao().insertAll(CollectionsKt.listOf(new TaskTag[]{new TaskTag(3L, 6L), new TaskTag(3L, 8L)}));
         // Default entries must not be pushed by the sync
         Iterator iterator = CollectionsKt.listOf(new String[]{"tasks", "contexts", "projects", "tags"}).iterator();

         // Each of the four table names is put into an UPDATE that sets needSync to 0 on every
         // row. This runs after all inserts, so it covers every seeded row.
         while(iterator.hasNext()) {
            String entityName = (String)iterator.next();
            db.execSQL("UPDATE " + entityName + " SET needSync = 0");
         }

      }

      /**
       * Intrinsics.checkNotNull throws a NullPointerException when the field is null, such as
       * before initialize or after closeDatabase.
       */
      public final AppDatabase requireDatabase() {
         AppDatabase database = AppDatabase.getInstance();
         Intrinsics.checkNotNull(database);
         return database;
      }
	}
}
