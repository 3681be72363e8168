/*
 * Implements TaskDao over Room. Four statement adapters built in the constructor carry inserts,
 * replaces, updates and deletes, each wrapped in its own transaction on the shared RoomDatabase.
 * Reads map rows to Task through readTask, and the statistics readers fill counter objects from
 * named columns. Observers built here with createLiveData rerun their query whenever a table in
 * their list changes, which is why the search observers also list subtasks. searchQuery assembles
 * the text for the search and count methods. The clear methods and resetSyncData remove only rows
 * whose needSync is 0.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.core.DateHelper;

import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.stat.ProfileHeaderStat;
import com.evtazo.tasks.entities.stat.TaskCountWithDate;
import com.evtazo.tasks.entities.stat.TaskStat;
import com.evtazo.tasks.entities.sync.IdAndSyncDate;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `tasks` table. The task lists built by TaskDao.buildQuery are raw queries
 * observed on every table they read.
 */
public final class TaskDaoImpl extends TaskDao {
  /**
   * Table list for observers whose queries read only tasks.
   */
  private static final String[] TABLES = new String[]{"tasks"};

  /**
   * observeTasksByQuery reruns its query when any of these five tables changes.
   */
  private static final String[] LIST_TABLES = new String[]{"tasks", "reminders", "task_tag", "projects", "contexts"};

  /**
   * Eighteen columns and eighteen placeholders; values must return the fields in exactly this
   * order.
   */
  private static final String COLUMNS = "(`id`,`cloudId`,`name`,`rank`,`description`,`contextId`,`projectId`,`completed`,`starred`,`archived`,`dateDue`,`dateCreated`,`dateCompleted`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  /**
   * The REPLACE variant, used by replace, overwrites a row that has the same id.
   */
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask_1;

  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  public TaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `tasks` " + COLUMNS, TaskDaoImpl::values);
    this.__insertionAdapterOfTask_1 = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `tasks` " + COLUMNS, TaskDaoImpl::values);
    this.__deletionAdapterOfTask = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `tasks` WHERE `id` = ?", value -> new Object[]{value.getId()});
    // The nineteenth value binds the id again for the WHERE clause, so update cannot change a
    // row's id.
    this.__updateAdapterOfTask = DaoQueries.deletionOrUpdate(__db, "UPDATE OR ABORT `tasks` SET `id` = ?,`cloudId` = ?,`name` = ?,`rank` = ?,`description` = ?,`contextId` = ?,`projectId` = ?,`completed` = ?,`starred` = ?,`archived` = ?,`dateDue` = ?,`dateCreated` = ?,`dateCompleted` = ?,`dateUpdated` = ?,`dateSynced` = ?,`needSync` = ?,`deleted` = ?,`position` = ? WHERE `id` = ?",
        value -> new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDescription(), value.getContextId(), value.getProjectId(), value.getCompleted(), value.getStarred(), value.getArchived(), value.getDateDue(), value.getDateCreated(), value.getDateCompleted(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getPosition(), value.getId()});
  }

  private static Object[] values(Task value) {
    return new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDescription(), value.getContextId(), value.getProjectId(), value.getCompleted(), value.getStarred(), value.getArchived(), value.getDateDue(), value.getDateCreated(), value.getDateCompleted(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getPosition()};
  }

  /**
   * Reads by column name; date columns come back as the stored strings, unparsed.
   */
  static Task readTask(Cursor cursor) {
    return new Task(DaoQueries.getLong(cursor, "id"),
        DaoQueries.getString(cursor, "cloudId"),
        DaoQueries.getString(cursor, "name"),
        DaoQueries.getString(cursor, "rank"),
        DaoQueries.getString(cursor, "description"),
        DaoQueries.getLong(cursor, "contextId"),
        DaoQueries.getLong(cursor, "projectId"),
        DaoQueries.getBoolean(cursor, "completed"),
        DaoQueries.getBoolean(cursor, "starred"),
        DaoQueries.getBoolean(cursor, "archived"),
        DaoQueries.getString(cursor, "dateDue"),
        DaoQueries.getString(cursor, "dateCreated"),
        DaoQueries.getString(cursor, "dateCompleted"),
        DaoQueries.getString(cursor, "dateUpdated"),
        DaoQueries.getString(cursor, "dateSynced"),
        DaoQueries.getBoolean(cursor, "needSync"),
        DaoQueries.getBoolean(cursor, "deleted"),
        DaoQueries.getInt(cursor, "position"));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Uses the ABORT statement: a conflicting id throws and the transaction rolls back; otherwise
   * the new row id is returned.
   */
  @Override
  public long insert(final Task item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTask.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Task> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike replace, the batch uses the ABORT statement, so one conflicting task rolls back
      // every task in the list.
      __insertionAdapterOfTask.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Task item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTask_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Task> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows changed; ids with no row add zero.
      final int _total = __updateAdapterOfTask.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Task item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the id is bound, so the other fields do not matter.
      __deletionAdapterOfTask.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Task item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTask.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * TaskDao supplies the query text and arguments; the result is read once.
   */
  @Override
  protected List<Task> getTasksByQuery(final SupportSQLiteQuery query) {
    return DaoQueries.list(__db, query, TaskDaoImpl::readTask);
  }

  @Override
  protected LiveData<List<Task>> observeTasksByQuery(final SupportSQLiteQuery query) {
    // Room reruns the callable off the main thread whenever a LIST_TABLES table changes. The false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(LIST_TABLES, false, () -> DaoQueries.list(__db, query, TaskDaoImpl::readTask));
  }

  @Override
  public Task getTaskById(final Long taskId) {
    return DaoQueries.first(__db, "select * from tasks where id = ?", TaskDaoImpl::readTask, taskId);
  }

  @Override
  public LiveData<Task> observeTaskById(final long taskId) {
    return DaoQueries.observeFirst(__db, TABLES, "select * from tasks where id = ?", TaskDaoImpl::readTask, taskId);
  }

  @Override
  public LiveData<List<Task>> observeTasksByIds(final List<Long> ids) {
    // Example: ids [3, 8] yield in (?,?) bound to 3 and 8. An empty list yields in (), which
    // matches nothing and gives an empty list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from tasks where id in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    return DaoQueries.observe(__db, TABLES, _stringBuilder.toString(), TaskDaoImpl::readTask, ids.toArray());
  }

  /**
   * The queries below build the date text as the day plus " 00:00:00", and DateHelper parses it;
   * total and active are read by name.
   */
  private static TaskCountWithDate readCountWithDate(Cursor cursor) {
    final TaskCountWithDate _item = new TaskCountWithDate();
    _item.setDate(DateHelper.INSTANCE.parseIsoDateTime(DaoQueries.getString(cursor, "date")));
    _item.setTotal(cursor.getLong(cursor.getColumnIndexOrThrow("total")));
    _item.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
    return _item;
  }

  @Override
  public LiveData<List<TaskCountWithDate>> observeTaskCountsByDate(final String startDate, final String endDate) {
    // Groups completed, non-deleted tasks by the first ten characters of dateCompleted, one row
    // per day. The bounds compare as text, so they must use the stored format. Active is the
    // literal 0 here.
    return DaoQueries.observe(__db, TABLES, "select substr(dateCompleted, 1, 10) || ' 00:00:00' as date, count() as total, 0 as active from tasks where deleted = 0 and completed = 1 and dateCompleted >= ? and dateCompleted <= ? group by substr(dateCompleted, 1, 10)",
        TaskDaoImpl::readCountWithDate, startDate, endDate);
  }

  @Override
  public LiveData<List<TaskCountWithDate>> observeTaskCountsByPeriod(final String startDate, final String endDate) {
    // Groups by creation day instead. Active sums 1 - completed, so a day with three tasks
    // created, one of them completed, gives total 3 and active 2.
    return DaoQueries.observe(__db, TABLES, "select substr(dateCreated, 1, 10) || ' 00:00:00' as date, count() as total, SUM(1-completed) as active from tasks where deleted = 0 and dateCreated >= ? and dateCreated <= ? group by substr(dateCreated, 1, 10)",
        TaskDaoImpl::readCountWithDate, startDate, endDate);
  }

  @Override
  public LiveData<Integer> observeTaskCount() {
    // The single count row is read by position.
    return DaoQueries.observeFirst(__db, TABLES, "select count() from tasks where deleted = 0 and completed = 0 and archived = 0", cursor -> cursor.getInt(0));
  }

  @Override
  public LiveData<ProfileHeaderStat> observeProfileHeaderStat() {
    // Every column is a scalar subquery, so the result is one row even on empty tables, holding
    // zeros. The projects table is watched as well because two of the counts read it.
    return DaoQueries.observeFirst(__db, new String[]{"tasks", "projects"},
        "select (select count() from tasks where deleted = 0) as total, (select count() from tasks where deleted = 0 and completed = 0 and archived = 0) as active, (select count() from tasks where deleted = 0 and completed = 1) as completed, (select count() from projects where deleted = 0 and archived = 0) as activeProjects, (select count() from projects where deleted = 0 and archived = 1) as completedProjects",
        cursor -> {
          final ProfileHeaderStat _item = new ProfileHeaderStat();
          _item.setTotal(cursor.getLong(cursor.getColumnIndexOrThrow("total")));
          _item.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
          _item.setCompleted(cursor.getLong(cursor.getColumnIndexOrThrow("completed")));
          _item.setActiveProjects(cursor.getLong(cursor.getColumnIndexOrThrow("activeProjects")));
          _item.setCompletedProjects(cursor.getLong(cursor.getColumnIndexOrThrow("completedProjects")));
          return _item;
        });
  }

  @Override
  protected LiveData<TaskStat> queryStats(final SupportSQLiteQuery query) {
    // Watches only tasks. The query from TaskDao must return columns named created, completed and
    // active, since getColumnIndexOrThrow throws on a missing one. Only the first row is used, and
    // a result with no rows gives null.
    return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> {
      final List<TaskStat> _result = DaoQueries.list(__db, query, cursor -> {
        final TaskStat _item = new TaskStat(cursor.getLong(cursor.getColumnIndexOrThrow("created")), cursor.getLong(cursor.getColumnIndexOrThrow("completed")));
        _item.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
        return _item;
      });
      return _result.isEmpty() ? null : _result.get(0);
    });
  }

  @Override
  public LiveData<List<Task>> observeChildTasks(final long parentId) {
    // Child tasks are matched through projectId, and deleted ones are left out.
    return DaoQueries.observe(__db, TABLES, "select * from tasks where projectId = ? and deleted = 0", TaskDaoImpl::readTask, parentId);
  }

  @Override
  public void setDeleted(final long taskId, final boolean deleted) {
    // Soft delete: the row stays, flagged for sync with a fresh dateUpdated, and clearDeleted
    // removes it only once needSync is back to 0.
    DaoQueries.execute(__db, "update tasks set deleted = ?, needSync = 1, dateUpdated = ? where id = ?", deleted, DateHelper.INSTANCE.currentTimestamp(), taskId);
  }

  @Override
  public List<Task> getAllTasks() {
    // Returns only rows with needSync = 1.
    return DaoQueries.list(__db, "select * from tasks where needSync = 1", TaskDaoImpl::readTask);
  }

  @Override
  public LiveData<List<Task>> observeAllTasks() {
    return DaoQueries.observe(__db, TABLES, "select * from tasks where needSync = 1", TaskDaoImpl::readTask);
  }

  /**
   * Tasks whose name (or, with allRecords, description or subtask) contains the query; completed
   * and archived ones only with allRecords. A non-empty dateTimes list keeps tasks due in
   * [dateTimes[0], dateTimes[1]).
   */
  private SupportSQLiteQuery searchQuery(final String select, final boolean names, final String query, final boolean allRecords, final List<Long> dateTimes) {
    // Name-only matching applies when names is set or allRecords is off; otherwise the name,
    // description and subtask tests each need their own copy of query. Example: query "milk" with
    // names false and allRecords true gives three placeholders, each bound to "milk".
    String where = names || !allRecords ? "tasks.name like '%' || ? || '%'"
        : "(tasks.name like '%' || ? || '%' or tasks.description like '%' || ? || '%' or exists (select 1 from subtasks where subtasks.taskId = tasks.id and subtasks.name like '%' || ? || '%'))";
    final java.util.ArrayList<Object> _args = new java.util.ArrayList<Object>();
    _args.add(query);
    // This must mirror the condition above: the two extra copies are added only for the
    // three-placeholder form, or every later binding shifts.
    if (!(names || !allRecords)) {
      _args.add(query);
      _args.add(query);
    }
    where += " and tasks.deleted = 0";
    if (!allRecords) {
      where += " and tasks.completed = 0 and tasks.archived = 0";
    }
    // A list with fewer than two entries adds no date filter, and entries after the second are
    // ignored. The millisecond values become date-time strings through DateHelper.
    if (dateTimes != null && dateTimes.size() >= 2) {
      where += " and tasks.dateDue >= ? and tasks.dateDue < ?";
      _args.add(DateHelper.INSTANCE.formatIsoDateTime(new java.util.Date(dateTimes.get(0))));
      _args.add(DateHelper.INSTANCE.formatIsoDateTime(new java.util.Date(dateTimes.get(1))));
    }
    // Incomplete tasks sort first, then dated tasks before undated ones (dateDue is null is 0 for
    // dated rows), then by due date and rank. Both the list form and the count form use the same
    // where clause and arguments; only select differs.
    return new SimpleSQLiteQuery(select + " from tasks where " + where + " order by tasks.completed, tasks.dateDue is null, tasks.dateDue, tasks.rank", _args.toArray());
  }

  private LiveData<List<Task>> observeSearch(final SupportSQLiteQuery query) {
    // Also watches subtasks, since the full search can match subtask names.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tasks", "subtasks"}, false, () -> DaoQueries.list(__db, query, TaskDaoImpl::readTask));
  }

  private LiveData<Integer> observeCount(final SupportSQLiteQuery query) {
    // A count() query always yields exactly one row, so get(0) reads it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tasks", "subtasks"}, false, () -> DaoQueries.list(__db, query, cursor -> cursor.getInt(0)).get(0));
  }

  @Override
  public LiveData<List<Task>> searchTasks(final String query, final boolean allRecords, final List<Long> dateTimes) {
    return observeSearch(searchQuery("select *", false, query, allRecords, dateTimes));
  }

  @Override
  public LiveData<Integer> countTasks(final String query, final boolean allRecords, final List<Long> dateTimes) {
    return observeCount(searchQuery("select count()", false, query, allRecords, dateTimes));
  }

  @Override
  public LiveData<List<Task>> searchByName(final String query, final boolean allRecords, final List<Long> dateTimes) {
    return observeSearch(searchQuery("select *", true, query, allRecords, dateTimes));
  }

  @Override
  public LiveData<Integer> searchByNameCount(final String query, final boolean allRecords, final List<Long> dateTimes) {
    return observeCount(searchQuery("select count()", true, query, allRecords, dateTimes));
  }

  @Override
  public LiveData<List<Task>> searchTasksInRange(final String str, final boolean allRecords, final List<Long> dateTimes) {
    // Builds the same query as searchTasks; any date range comes from dateTimes.
    return observeSearch(searchQuery("select *", false, str, allRecords, dateTimes));
  }

  @Override
  public LiveData<Integer> countTasksInRange(final String str, final boolean allRecords, final List<Long> dateTimes) {
    return observeCount(searchQuery("select count()", false, str, allRecords, dateTimes));
  }

  @Override
  public LiveData<Integer> countByQuery(final String query) {
    // The calendar passes a day ("2026-11-29"): the tasks due that day.
    return observeCount(new SimpleSQLiteQuery("select count() from tasks where tasks.deleted = 0 and tasks.archived = 0 and tasks.dateDue like ? || '%'", new Object[]{query}));
  }

  @Override
  public String queryString(final SimpleSQLiteQuery query) {
    // Returns the first column of the first row, or null when the query returns nothing.
    final List<String> _result = DaoQueries.list(__db, query, DaoQueries::readString);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public IdAndSyncDate findIdAndSyncDateByCloudId(final String cloudId) {
    return DaoQueries.first(__db, "select id, dateSynced from tasks where cloudId = ?",
        cursor -> new IdAndSyncDate(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "dateSynced")), cloudId);
  }

  @Override
  public Long findIdByCloudId(final String cloudId) {
    return DaoQueries.first(__db, "select id from tasks where cloudId = ?", DaoQueries::readLong, cloudId);
  }

  @Override
  public Task findById(final Long id) {
    return DaoQueries.first(__db, "select * from tasks where id = ?", TaskDaoImpl::readTask, id);
  }

  @Override
  public String getCloudIdById(final long id) {
    return DaoQueries.first(__db, "select cloudId from tasks where id = ?", DaoQueries::readString, id);
  }

  @Override
  public void deleteAll() {
    DaoQueries.execute(__db, "delete from tasks");
  }

  @Override
  public void updateCompleted(final long projectId, final boolean archived) {
    // Sets archived on every task of the project and flags each one for sync with a single shared
    // timestamp.
    DaoQueries.execute(__db, "update tasks set archived = ?, needSync = 1, dateUpdated = ? where projectId = ?", archived, DateHelper.INSTANCE.currentTimestamp(), projectId);
  }

  @Override
  public void clearDeleted() {
    // Only rows already synced (needSync = 0) are removed, so unsent changes survive.
    DaoQueries.execute(__db, "delete from tasks where deleted = 1 and needSync = 0");
  }

  @Override
  public void clearCompleted() {
    DaoQueries.execute(__db, "delete from tasks where completed = 1 and needSync = 0");
  }

  @Override
  public void clearArchived() {
    DaoQueries.execute(__db, "delete from tasks where archived = 1 and needSync = 0");
  }

  @Override
  public void markAllForSync() {
    // Flags every row, deleted ones included, for the next sync.
    DaoQueries.execute(__db, "update tasks set needSync = 1");
  }

  @Override
  public void resetSyncData() {
    // Drops every synced row and keeps only those still waiting to be sent.
    DaoQueries.execute(__db, "delete from tasks where needSync = 0");
  }
}
