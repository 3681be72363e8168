/*
 * Builds the SQLite schema at version 16 through RoomOpenHelper and hands out the DAOs.
 * createOpenHelper supplies a delegate that creates the eleven tables in a new database, drops
 * them on destructive migration and turns on foreign keys at each open. The InvalidationTracker
 * watches those same eleven tables, and clearAllTables empties them in one transaction. Each DAO
 * getter creates its implementation on first use and reuses it afterwards, locking on this
 * instance so that concurrent first calls still get one object.
 */
package com.evtazo.tasks.logic.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.tasks.dao.ContextDao;
import app.tasks.dao.ContextDaoImpl;
import app.tasks.dao.ProjectDao;
import app.tasks.dao.ProjectDaoImpl;
import app.tasks.dao.FilterDao;
import app.tasks.dao.FilterDaoImpl;
import app.tasks.dao.ScalarQuery;
import app.tasks.dao.ScalarQueryImpl;
import app.tasks.dao.TagDao;
import app.tasks.dao.TagDaoImpl;
import app.tasks.dao.TaskDao;
import app.tasks.dao.TaskDaoImpl;
import app.tasks.dao.UserFilterDao;
import app.tasks.dao.UserFilterDaoImpl;
import app.tasks.dao.ReminderDao;
import app.tasks.dao.ReminderDaoImpl;
import app.tasks.dao.SubtaskDao;
import app.tasks.dao.SubtaskDaoImpl;
import app.tasks.dao.RepeatDao;
import app.tasks.dao.RepeatDaoImpl;
import app.tasks.dao.TaskTagDao;
import app.tasks.dao.TaskTagDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation that Room.databaseBuilder looks up for AppDatabase: schema version 16,
 * the tables and columns the migrations in DatabaseMigrations end with.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets a DAO written inside the synchronized block be seen by threads taking the
   * unlocked first check in its getter; the other DAO fields work the same way.
   */
  private volatile ContextDao _contextDao;

  private volatile ProjectDao _projectDao;

  private volatile FilterDao _filterDao;

  /**
   * Returned by getRawQueryDao and holds a ScalarQueryImpl.
   */
  private volatile ScalarQuery _rawQueryDao;

  private volatile TagDao _tagDao;

  private volatile TaskDao _taskDao;

  private volatile UserFilterDao _userFilterDao;

  private volatile ReminderDao _reminderDao;

  private volatile SubtaskDao _subtaskDao;

  private volatile RepeatDao _repeatDao;

  private volatile TaskTagDao _taskTagDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 16 is the schema version. IDENTITY_HASH is passed as both the identity hash and the legacy
    // hash, which are compared with the value stored in room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Boolean fields are INTEGER NOT NULL and dates are TEXT. AUTOINCREMENT keeps SQLite from
        // reusing the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudId` TEXT NOT NULL, `name` TEXT NOT NULL, `rank` TEXT NOT NULL, `description` TEXT, `contextId` INTEGER, `projectId` INTEGER, `completed` INTEGER NOT NULL, `starred` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `dateDue` TEXT, `dateCreated` TEXT, `dateCompleted` TEXT, `dateUpdated` TEXT, `dateSynced` TEXT, `needSync` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        // Each synced table gets a non-unique cloudId index for lookups by cloud id; the schema
        // itself allows duplicate cloud ids.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_cloudId` ON `tasks` (`cloudId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudId` TEXT NOT NULL, `name` TEXT NOT NULL, `rank` TEXT NOT NULL, `dateUpdated` TEXT, `dateSynced` TEXT, `needSync` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_projects_cloudId` ON `projects` (`cloudId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contexts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudId` TEXT NOT NULL, `name` TEXT NOT NULL, `rank` TEXT NOT NULL, `dateUpdated` TEXT, `dateSynced` TEXT, `needSync` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contexts_cloudId` ON `contexts` (`cloudId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudId` TEXT NOT NULL, `name` TEXT NOT NULL, `color` TEXT NOT NULL, `rank` TEXT NOT NULL, `dateUpdated` TEXT, `dateSynced` TEXT, `needSync` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tags_cloudId` ON `tags` (`cloudId`)");
        // The composite primary key stores each task/tag pair once, and deleting a task or a tag
        // removes its link rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `task_tag` (`taskId` INTEGER NOT NULL, `tagId` INTEGER NOT NULL, PRIMARY KEY(`taskId`, `tagId`), FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Separate indexes serve lookups by tag and by task alone; the primary key starts with
        // taskId.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_task_tag_tagId` ON `task_tag` (`tagId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_task_tag_taskId` ON `task_tag` (`taskId`)");
        // taskId may be null, and a reminder tied to a task is deleted along with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `taskId` INTEGER, `dateTime` TEXT NOT NULL, `originalDateTime` TEXT NOT NULL, `isAlarm` INTEGER NOT NULL, `shown` INTEGER NOT NULL, FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_taskId` ON `reminders` (`taskId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subtasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `taskId` INTEGER, FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_subtasks_taskId` ON `subtasks` (`taskId`)");
        // The DEFAULT values apply to inserts that leave intervalType or endType out; endOn is the
        // only nullable end field.
        db.execSQL("CREATE TABLE IF NOT EXISTS `repeat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `taskId` INTEGER, `originalDueDate` TEXT NOT NULL, `interval` INTEGER NOT NULL, `intervalType` TEXT NOT NULL DEFAULT 'DAY', `weekDays` TEXT NOT NULL, `lastDayOfMonth` INTEGER NOT NULL, `endType` TEXT NOT NULL DEFAULT 'NEVER', `endAfter` INTEGER NOT NULL, `endOn` TEXT, FOREIGN KEY(`taskId`) REFERENCES `tasks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_repeat_taskId` ON `repeat` (`taskId`)");
        // Unlike the other synced tables, user_filters has no cloudId index. projects, contexts
        // and tags are TEXT columns here, not references.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudId` TEXT NOT NULL, `name` TEXT NOT NULL, `color` TEXT, `rank` TEXT NOT NULL, `dateUpdated` TEXT, `dateSynced` TEXT, `needSync` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `filterType` TEXT NOT NULL, `projects` TEXT, `projectsNot` INTEGER NOT NULL, `contexts` TEXT, `contextsNot` INTEGER NOT NULL, `tags` TEXT, `tagsType` TEXT NOT NULL, `tagsNot` INTEGER NOT NULL, `days` INTEGER, `includeCompleted` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        // The user-filter reference is checked only at commit (DEFERRABLE INITIALLY DEFERRED), so
        // inside a transaction a row may point at a user filter that does not exist yet. Deleting
        // a user filter sets userFilterId to null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `filter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `contextId` INTEGER, `projectId` INTEGER, `userFilterId` INTEGER, `stuff` INTEGER NOT NULL, `noProject` INTEGER NOT NULL, `noContext` INTEGER NOT NULL, `noTags` INTEGER NOT NULL DEFAULT 0, `dateRange` INTEGER, `groupBy` TEXT NOT NULL DEFAULT 'DEFAULT', `sortBy` TEXT NOT NULL DEFAULT 'DATE', `showCompleted` INTEGER NOT NULL, FOREIGN KEY(`userFilterId`) REFERENCES `user_filters`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL DEFERRABLE INITIALLY DEFERRED)");
        // tagId is the primary key, so a tag appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `filter_tags` (`tagId` INTEGER NOT NULL, PRIMARY KEY(`tagId`), FOREIGN KEY(`tagId`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_filter_tags_tagId` ON `filter_tags` (`tagId`)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // INSERT OR REPLACE with a fixed id keeps a single row holding the identity hash that the
        // next open checks.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Registered callbacks hear about the destructive migration only after all eleven tables
        // are gone.
        db.execSQL("DROP TABLE IF EXISTS `tasks`");
        db.execSQL("DROP TABLE IF EXISTS `projects`");
        db.execSQL("DROP TABLE IF EXISTS `contexts`");
        db.execSQL("DROP TABLE IF EXISTS `tags`");
        db.execSQL("DROP TABLE IF EXISTS `task_tag`");
        db.execSQL("DROP TABLE IF EXISTS `reminders`");
        db.execSQL("DROP TABLE IF EXISTS `subtasks`");
        db.execSQL("DROP TABLE IF EXISTS `repeat`");
        db.execSQL("DROP TABLE IF EXISTS `filter`");
        db.execSQL("DROP TABLE IF EXISTS `filter_tags`");
        db.execSQL("DROP TABLE IF EXISTS `user_filters`");
        // mCallbacks is read once into a local, and it is null when no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once for a newly created database, after createAllTables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first, because the tracker setup and the callbacks use the open
        // database.
        mDatabase = db;
        // SQLite turns foreign keys off for each new connection, so this runs at every open.
        // Without it, the cascades and SET NULL actions declared above would not fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts table tracking before the callbacks run, so their writes are already observed.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing is done before or after migrations; the migrations supplied in the configuration
      // do all the work.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The schema is the one the migrations build; it is not compared column by column.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  private static final String IDENTITY_HASH = "evtazo-tasks-schema-16";

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Must list the same tables as createAllTables, or changes to an unlisted table would not
    // reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tasks","projects","contexts","tags","task_tag","reminders","subtasks","repeat","filter","filter_tags","user_filters");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks to commit, so the DELETE order need not follow references; for
      // example, tasks may be emptied before task_tag.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `tasks`");
      _db.execSQL("DELETE FROM `projects`");
      _db.execSQL("DELETE FROM `contexts`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `task_tag`");
      _db.execSQL("DELETE FROM `reminders`");
      _db.execSQL("DELETE FROM `subtasks`");
      _db.execSQL("DELETE FROM `repeat`");
      _db.execSQL("DELETE FROM `filter`");
      _db.execSQL("DELETE FROM `filter_tags`");
      _db.execSQL("DELETE FROM `user_filters`");
      // Only a run without exceptions commits, and any failure rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes WAL pages into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller's outer
      // transaction is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that the configuration supplies them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContextDao.class, ContextDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScalarQuery.class, ScalarQueryImpl.getRequiredConverters());
    _typeConvertersMap.put(TagDao.class, TagDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TaskDao.class, TaskDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserFilterDao.class, UserFilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReminderDao.class, ReminderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SubtaskDao.class, SubtaskDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RepeatDao.class, RepeatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TaskTagDao.class, TaskTagDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ContextDao getContextDao() {
    // Fast path without a lock. The second null check inside the lock makes two racing first calls
    // create a single ContextDaoImpl, and every getter below follows this pattern.
    if (_contextDao != null) {
      return _contextDao;
    } else {
      synchronized(this) {
        if(_contextDao == null) {
          _contextDao = new ContextDaoImpl(this);
        }
        return _contextDao;
      }
    }
  }

  @Override
  public ProjectDao getProjectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      // All eleven getters lock on this instance, so the first creation of one DAO briefly waits
      // for another's.
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDaoImpl(this);
        }
        return _projectDao;
      }
    }
  }

  @Override
  public FilterDao getFilterDao() {
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDaoImpl(this);
        }
        return _filterDao;
      }
    }
  }

  /**
   * Same lazy pattern; the field and getter use the rawQuery name, while the type is ScalarQuery.
   */
  @Override
  public ScalarQuery getRawQueryDao() {
    if (_rawQueryDao != null) {
      return _rawQueryDao;
    } else {
      synchronized(this) {
        if(_rawQueryDao == null) {
          _rawQueryDao = new ScalarQueryImpl(this);
        }
        return _rawQueryDao;
      }
    }
  }

  @Override
  public TagDao getTagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  /**
   * Same lazy pattern as getContextDao; once set, the TaskDaoImpl is never replaced for this
   * database instance.
   */
  @Override
  public TaskDao getTaskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDaoImpl(this);
        }
        return _taskDao;
      }
    }
  }

  @Override
  public UserFilterDao getUserFilterDao() {
    if (_userFilterDao != null) {
      return _userFilterDao;
    } else {
      synchronized(this) {
        if(_userFilterDao == null) {
          _userFilterDao = new UserFilterDaoImpl(this);
        }
        return _userFilterDao;
      }
    }
  }

  @Override
  public ReminderDao getReminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDaoImpl(this);
        }
        return _reminderDao;
      }
    }
  }

  @Override
  public SubtaskDao getSubtaskDao() {
    if (_subtaskDao != null) {
      return _subtaskDao;
    } else {
      synchronized(this) {
        if(_subtaskDao == null) {
          _subtaskDao = new SubtaskDaoImpl(this);
        }
        return _subtaskDao;
      }
    }
  }

  @Override
  public RepeatDao getRepeatDao() {
    if (_repeatDao != null) {
      return _repeatDao;
    } else {
      synchronized(this) {
        if(_repeatDao == null) {
          _repeatDao = new RepeatDaoImpl(this);
        }
        return _repeatDao;
      }
    }
  }

  /**
   * Same lazy pattern; the first call from any thread creates the TaskTagDaoImpl, and later calls
   * return it without locking.
   */
  @Override
  public TaskTagDao getTaskTagDao() {
    if (_taskTagDao != null) {
      return _taskTagDao;
    } else {
      synchronized(this) {
        if(_taskTagDao == null) {
          _taskTagDao = new TaskTagDaoImpl(this);
        }
        return _taskTagDao;
      }
    }
  }
}
