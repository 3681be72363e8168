/*
 * Maps Project objects to and from the `projects` table through DaoQueries, in the same pattern as
 * ContextDaoImpl but with an extra archived column. Writes run in one transaction per call, and
 * reads either return at once or return LiveData that reruns when `projects`, or for the count
 * query also `tasks`, changes. The archived and deleted flags split rows between the active lists,
 * which need both to be 0, and the archive lists, which need archived = 1 and deleted = 0. Sync
 * flags drive the bulk delete and reset methods.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.stat.ProjectWithTaskCount;
import com.evtazo.tasks.entities.sync.IdAndSyncDate;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `projects` table. The archive screen lists archived projects; setArchived
 * sets the deleted flag, which is how Repository uses it (archiving writes the whole row).
 */
public final class ProjectDaoImpl extends ProjectDao {
  private static final String[] TABLES = new String[]{"projects"};

  /**
   * Ten placeholders filled in order by values(), with archived just before position; the update
   * SQL and readProject must keep the same set of columns.
   */
  private static final String COLUMNS = "(`id`,`cloudId`,`name`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`archived`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT, used by insert and insertAll: a clash with an existing row throws.
   */
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

  /**
   * INSERT OR REPLACE, used by replace: a clashing row is removed and the new one written.
   */
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject_1;

  private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;

  private final EntityDeletionOrUpdateAdapter<Project> __updateAdapterOfProject;

  public ProjectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProject = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `projects` " + COLUMNS, ProjectDaoImpl::values);
    this.__insertionAdapterOfProject_1 = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `projects` " + COLUMNS, ProjectDaoImpl::values);
    this.__deletionAdapterOfProject = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `projects` WHERE `id` = ?", value -> new Object[]{value.getId()});
    // The id is bound as the SET value and again for WHERE, giving eleven values for eleven
    // placeholders.
    this.__updateAdapterOfProject = DaoQueries.deletionOrUpdate(__db, "UPDATE OR ABORT `projects` SET `id` = ?,`cloudId` = ?,`name` = ?,`rank` = ?,`dateUpdated` = ?,`dateSynced` = ?,`needSync` = ?,`deleted` = ?,`archived` = ?,`position` = ? WHERE `id` = ?",
        value -> new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getArchived(), value.getPosition(), value.getId()});
  }

  private static Object[] values(Project value) {
    return new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getArchived(), value.getPosition()};
  }

  /**
   * Reads columns by name, so it also serves the `p.*` columns of the joined count query.
   * archived, like needSync and deleted, is true for any nonzero value.
   */
  static Project readProject(Cursor cursor) {
    return new Project(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "cloudId"), DaoQueries.getString(cursor, "name"),
        DaoQueries.getString(cursor, "rank"), DaoQueries.getString(cursor, "dateUpdated"), DaoQueries.getString(cursor, "dateSynced"),
        DaoQueries.getBoolean(cursor, "needSync"), DaoQueries.getBoolean(cursor, "deleted"), DaoQueries.getBoolean(cursor, "archived"),
        DaoQueries.getInt(cursor, "position"));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Project item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid. A conflict throws, and the transaction rolls back without being
      // marked successful.
      final long _result = __insertionAdapterOfProject.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Project> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: one failing item undoes the rest.
      __insertionAdapterOfProject.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Project item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfProject_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Project> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The sum of rows changed; items with no matching id add 0.
      final int _total = __updateAdapterOfProject.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Project item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfProject.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Project item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProject.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long findIdByCloudId(final String cloudId) {
    // Returns null when no row matches. With duplicate cloudIds, whichever row SQLite returns
    // first is used.
    return DaoQueries.first(__db, "select id from projects where cloudId = ?", DaoQueries::readLong, cloudId);
  }

  @Override
  public IdAndSyncDate findIdAndSyncDateByCloudId(final String cloudId) {
    return DaoQueries.first(__db, "select id, dateSynced from projects where cloudId = ?",
        cursor -> new IdAndSyncDate(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "dateSynced")), cloudId);
  }

  @Override
  public Project findById(final Long id) {
    return DaoQueries.first(__db, "select * from projects where id = ?", ProjectDaoImpl::readProject, id);
  }

  @Override
  public String getCloudIdById(final long id) {
    return DaoQueries.first(__db, "select cloudId from projects where id = ?", DaoQueries::readString, id);
  }

  @Override
  public Long getMaxRank(final String value) {
    // Returns the highest position among projects whose rank equals value. max() always gives one
    // row, so the result is null both when no project matches and when every matching position is
    // null.
    return DaoQueries.first(__db, "select max(position) from projects where rank = ?", DaoQueries::readLong, value);
  }

  @Override
  public void setArchived(final long projectId, final boolean archived) {
    // Sets deleted, not archived, and marks the row for sync. The boolean is bound as 1 or 0.
    DaoQueries.execute(__db, "update projects set deleted = ?, needSync = 1 where id = ?", archived, projectId);
  }

  @Override
  public List<Project> getProjectsSync() {
    // Only rows with needSync = 1 are returned, read once on the calling thread.
    return DaoQueries.list(__db, "select * from projects where needSync = 1", ProjectDaoImpl::readProject);
  }

  @Override
  public LiveData<List<Project>> getAllProjects() {
    // Returns archived projects that are not deleted, newest dateUpdated first.
    return DaoQueries.observe(__db, TABLES, "select * from projects where archived = 1 and deleted = 0 order by dateUpdated desc", ProjectDaoImpl::readProject);
  }

  @Override
  public LiveData<List<Project>> getActiveProjects() {
    // Only projects with both flags 0, by rank and then newest first.
    return DaoQueries.observe(__db, TABLES, "select * from projects where archived = 0 and deleted = 0 order by rank, dateUpdated desc", ProjectDaoImpl::readProject);
  }

  @Override
  public LiveData<List<Project>> getVisibleProjects() {
    // Sorting by archived puts active projects (0) before archived ones (1), each group then by
    // rank and by newest first.
    return DaoQueries.observe(__db, TABLES, "select * from projects where deleted = 0 order by archived, rank, dateUpdated desc", ProjectDaoImpl::readProject);
  }

  @Override
  public LiveData<List<ProjectWithTaskCount>> getProjectsWithTaskCount() {
    // Task filters sit in the ON clause, so a project with no matching tasks still gives a row,
    // with total 0. With tasks of completed 0, 1 and 0, active is 2 and total is 3. `tasks` is
    // listed so task changes rerun the query.
    return DaoQueries.observe(__db, new String[]{"projects", "tasks"},
        "select p.*, SUM(1-t.completed) as active, COUNT(t.id) as total from projects p left join tasks t on t.projectId = p.id and t.deleted = 0 and t.archived = 0 where p.deleted = 0 and p.archived = 0 group by p.id order by p.rank, p.dateUpdated desc",
        cursor -> {
          final ProjectWithTaskCount _item = new ProjectWithTaskCount();
          _item.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
          _item.setTotal(cursor.getLong(cursor.getColumnIndexOrThrow("total")));
          _item.project = readProject(cursor);
          return _item;
        });
  }

  @Override
  public LiveData<String> getProjectNames() {
    // Joins the names of active projects with ", ", in no set order. With no active projects the
    // aggregate yields NULL, so the LiveData emits null rather than an empty string.
    return DaoQueries.observeFirst(__db, TABLES, "select group_concat(name, ', ') from projects where deleted = 0 and archived = 0", DaoQueries::readString);
  }

  @Override
  public LiveData<Project> getProjectById(final Long id) {
    // Emits null while no row has this id.
    return DaoQueries.observeFirst(__db, TABLES, "select * from projects where id = ?", ProjectDaoImpl::readProject, id);
  }

  @Override
  public Project getProjectByIdSync(final Long id) {
    return DaoQueries.first(__db, "select * from projects where id = ?", ProjectDaoImpl::readProject, id);
  }

  @Override
  public void deleteAllProjects() {
    DaoQueries.execute(__db, "delete from projects");
  }

  @Override
  public void deleteArchivedProjects() {
    // Removes rows that are deleted and already synced; deleted rows still waiting to sync are
    // kept.
    DaoQueries.execute(__db, "delete from projects where deleted = 1 and needSync = 0");
  }

  @Override
  public void deleteCompletedProjects() {
    // Removes every row with needSync = 0, whatever its archived or deleted state.
    DaoQueries.execute(__db, "delete from projects where needSync = 0");
  }

  @Override
  public LiveData<List<Project>> searchProjects(final String query) {
    // The query text is wrapped in % wildcards, so any % or _ typed in it also acts as a wildcard.
    // SQLite LIKE ignores case for ASCII letters. An empty query matches every archived project; a
    // null query matches none.
    return DaoQueries.observe(__db, TABLES, "select * from projects where archived = 1 and deleted = 0 and name like '%' || ? || '%' order by dateUpdated desc", ProjectDaoImpl::readProject, query);
  }

  @Override
  public LiveData<List<Project>> searchProjectsByTag(final String tag) {
    // Matches when the first four characters of dateUpdated equal tag, among archived projects
    // that are not deleted.
    return DaoQueries.observe(__db, TABLES, "select * from projects where archived = 1 and deleted = 0 and substr(dateUpdated, 1, 4) = ? order by dateUpdated desc", ProjectDaoImpl::readProject, tag);
  }

  @Override
  public void resetProjects() {
    // Marks every project for upload.
    DaoQueries.execute(__db, "update projects set needSync = 1");
  }

  @Override
  public LiveData<Integer> getProjectCount() {
    // count() always returns one row, so the value is 0, not null, when no project is active.
    return DaoQueries.observeFirst(__db, TABLES, "select count() from projects where archived = 0 and deleted = 0", cursor -> cursor.getInt(0));
  }

  @Override
  public LiveData<String> observeNextRank() {
    // The smallest rank among active projects, or null when there are none.
    return DaoQueries.observeFirst(__db, TABLES, "select min(rank) from projects where archived = 0 and deleted = 0", DaoQueries::readString);
  }
}
