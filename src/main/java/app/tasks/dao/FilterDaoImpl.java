/*
 * Implements the filter DAO on a Room database. It stores FilterCriteria rows in the filter table,
 * keeps the selected tag ids in filter_tags, and reads both back as observable LiveData. Writes go
 * through insertion or update adapters, or through shared prepared statements, and each write runs
 * in its own transaction. getFilter joins the first filter row with its project, context and user
 * filter to build a FilterForm, and getFilterTags turns the stored tag ids back into Tag rows.
 * Enum columns are stored as their constant names and converted by private switch helpers; the
 * date range is stored as a numeric id.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.filter2.FilterCriteria;
import app.filter2.FilterForm;
import app.filter2.LongValueHolder;

import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.entities.enums.GroupBy;
import com.evtazo.tasks.entities.enums.SortBy;
import com.evtazo.tasks.entities.enums.UserFilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FilterDaoImpl extends FilterDao {
  /**
   * The database that every adapter and statement below is bound to; each method opens its
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one FilterCriteria as a new filter row; a conflict aborts instead of replacing.
   */
  private final EntityInsertionAdapter<FilterCriteria> __insertionAdapterOfFilterCriteria;

  /**
   * Writes tag ids into filter_tags, one row per LongValueHolder.
   */
  private final EntityInsertionAdapter<LongValueHolder> __insertionAdapterOfLongValueHolder;

  /**
   * Rewrites an existing filter row that matches the criteria's id.
   */
  private final EntityDeletionOrUpdateAdapter<FilterCriteria> __updateAdapterOfFilterCriteria;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire and release,
   * so calls reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTags;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTag;

  private final SharedSQLiteStatement __preparedStmtOfClearProject;

  private final SharedSQLiteStatement __preparedStmtOfClearContext;

  private final SharedSQLiteStatement __preparedStmtOfClearUserFilter;

  /**
   * The DateRange companion, used when reading to turn the stored numeric id back into a
   * DateRange.
   */
  private final DateRange.Companion converter = DateRange.Companion;

  public FilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR ABORT, a constraint conflict such as a duplicate id fails the statement and
    // throws instead of overwriting the existing row.
    this.__insertionAdapterOfFilterCriteria = new EntityInsertionAdapter<FilterCriteria>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `filter` (`id`,`contextId`,`projectId`,`userFilterId`,`stuff`,`noProject`,`noContext`,`noTags`,`dateRange`,`groupBy`,`sortBy`,`showCompleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterCriteria value) {
        // Placeholders are bound in the column order of the query: 1 id, 2 contextId, 3 projectId,
        // 4 userFilterId. The value for userFilterId comes from getListId. A null reference binds
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getContextId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContextId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProjectId());
        }
        if (value.getListId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getListId());
        }
        // Booleans are stored as 1 or 0. Columns 5 to 8 (stuff, noProject, noContext, noTags)
        // receive isStarred, isOverdue, isHidden and isRepeating, in that order.
        final int _tmp = value.isStarred() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1 = value.isOverdue() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2 = value.isHidden() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.isRepeating() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // The date range is stored as its numeric id, or as NULL when no range is set.
        final Long _tmp_4 = value.getDateRange() == null ? null : value.getDateRange().getId();
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        // Enums are stored as their constant names; for example GroupBy.TAG becomes "TAG".
        if (value.getGroupBy() == null) {
          stmt.bindNull(10);
        } else {
          final String _tmp_5 = __GroupBy_enumToString(value.getGroupBy());
          stmt.bindString(10, _tmp_5);
        }
        if (value.getSortBy() == null) {
          stmt.bindNull(11);
        } else {
          final String _tmp_6 = __SortBy_enumToString(value.getSortBy());
          stmt.bindString(11, _tmp_6);
        }
        // The showCompleted column receives isReversed as 1 or 0.
        final int _tmp_7 = value.isReversed() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
      }
    };
    // Each LongValueHolder becomes one filter_tags row with its value as tagId. Inserting a list
    // runs this statement once per element.
    this.__insertionAdapterOfLongValueHolder = new EntityInsertionAdapter<LongValueHolder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `filter_tags` (`tagId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LongValueHolder value) {
        stmt.bindLong(1, value.getValue());
      }
    };
    // Sets every column of the row matched by id, including id itself, to the criteria's current
    // values.
    this.__updateAdapterOfFilterCriteria = new EntityDeletionOrUpdateAdapter<FilterCriteria>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `filter` SET `id` = ?,`contextId` = ?,`projectId` = ?,`userFilterId` = ?,`stuff` = ?,`noProject` = ?,`noContext` = ?,`noTags` = ?,`dateRange` = ?,`groupBy` = ?,`sortBy` = ?,`showCompleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterCriteria value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getContextId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContextId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProjectId());
        }
        if (value.getListId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getListId());
        }
        final int _tmp = value.isStarred() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1 = value.isOverdue() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2 = value.isHidden() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.isRepeating() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final Long _tmp_4 = value.getDateRange() == null ? null : value.getDateRange().getId();
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        if (value.getGroupBy() == null) {
          stmt.bindNull(10);
        } else {
          final String _tmp_5 = __GroupBy_enumToString(value.getGroupBy());
          stmt.bindString(10, _tmp_5);
        }
        if (value.getSortBy() == null) {
          stmt.bindNull(11);
        } else {
          final String _tmp_6 = __SortBy_enumToString(value.getSortBy());
          stmt.bindString(11, _tmp_6);
        }
        final int _tmp_7 = value.isReversed() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
        // Placeholder 13 feeds the WHERE clause. A null id binds NULL, and id = NULL matches no
        // row in SQL, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    // Empties filter_tags completely; setTags calls it before inserting the new selection.
    this.__preparedStmtOfDeleteAllTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from filter_tags";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from filter_tags where tagId = ?";
        return _query;
      }
    };
    // The three clear statements detach filter rows from a project, context or user filter by
    // setting the matching reference column to NULL. Rows that point elsewhere are not touched.
    this.__preparedStmtOfClearProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update filter set projectId = null where projectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearContext = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update filter set contextId = null where contextId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearUserFilter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update filter set userFilterId = null where userFilterId = ?";
        return _query;
      }
    };
  }

  /**
   * Maps each of the six listed GroupBy constants to its name for storage. Null stays null, and
   * any other value throws IllegalArgumentException, which aborts the bind.
   */
  private String __GroupBy_enumToString(final GroupBy _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case DEFAULT: return "DEFAULT";
      case TAG: return "TAG";
      case DATE: return "DATE";
      case PROJECT: return "PROJECT";
      case MANUALLY: return "MANUALLY";
      case CONTEXT: return "CONTEXT";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Reverse of the above. The stored text must exactly match one of the six names, including case:
   * "TAG" gives GroupBy.TAG, while "tag" throws.
   */
  private GroupBy __GroupBy_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "DEFAULT": return GroupBy.DEFAULT;
      case "TAG": return GroupBy.TAG;
      case "DATE": return GroupBy.DATE;
      case "PROJECT": return GroupBy.PROJECT;
      case "MANUALLY": return GroupBy.MANUALLY;
      case "CONTEXT": return GroupBy.CONTEXT;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Only DATE and MANUALLY can be stored. Any other SortBy value throws, which aborts the insert
   * or update being bound.
   */
  private String __SortBy_enumToString(final SortBy _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case DATE: return "DATE";
      case MANUALLY: return "MANUALLY";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Accepts only "DATE" or "MANUALLY"; null stays null, and any other text throws while the row is
   * being read.
   */
  private SortBy __SortBy_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "DATE": return SortBy.DATE;
      case "MANUALLY": return SortBy.MANUALLY;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Reads the filterType and tagsType columns from user_filters and accepts only "OR" or "AND".
   * Null, which the left join produces when no user filter is linked, gives null.
   */
  private UserFilterType __UserFilterType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "OR": return UserFilterType.OR;
      case "AND": return UserFilterType.AND;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * No type converters are registered for this DAO; the conversions above are done inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  protected void insert(final FilterCriteria filter) {
    // Room's guard against running this blocking call while a suspending transaction is open. If
    // the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfFilterCriteria.insert(filter);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * All tag rows go in under one transaction, so a conflict on any element also rolls back the
   * rows already inserted in the same call.
   */
  @Override
  public void insertTags(final List<LongValueHolder> tasks) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfLongValueHolder.insert(tasks);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAllTags() {
    this.__db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so the shared statement is returned even when execution fails.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllTags.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAllTags.release(_stmt);
    }
  }

  @Override
  public void deleteTag(final long tagId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteTag.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tagId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteTag.release(_stmt);
    }
  }

  /**
   * Example: with projectId 7, every filter row whose projectId is 7 gets NULL there. After that,
   * getFilter's join finds no project and reports a null project name.
   */
  @Override
  public void clearProject(final long projectId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearProject.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, projectId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfClearProject.release(_stmt);
    }
  }

  @Override
  public void clearContext(final long contextId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearContext.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contextId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfClearContext.release(_stmt);
    }
  }

  @Override
  public void clearUserFilter(final long userFilterId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearUserFilter.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userFilterId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfClearUserFilter.release(_stmt);
    }
  }

  /**
   * handle runs the UPDATE once for this filter. If no row has the same id, zero rows change and
   * no error is raised.
   */
  @Override
  protected void update(final FilterCriteria filter) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfFilterCriteria.handle(filter);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The LiveData reruns the callable whenever filter, projects, contexts or user_filters change.
   * Because of limit 1 it reads at most one filter row.
   */
  @Override
  public LiveData<FilterForm> getFilter() {
    final String _sql = "select filter.*, user_filters.name as filterName, user_filters.filterType, user_filters.color as filterColor, user_filters.projects as filterProjects, user_filters.projectsNot as filterProjectsNot, user_filters.contexts as filterContexts, user_filters.contextsNot as filterContextsNot, user_filters.tags as filterTags, user_filters.tagsType as filterTagsType, user_filters.tagsNot as filterTagsNot, user_filters.days as filterDays, user_filters.includeCompleted as filterIncludeCompleted, projects.name as projectName, contexts.name as contextName from filter left join projects on filter.projectId = projects.id left join contexts on filter.contextId = contexts.id left join user_filters on filter.userFilterId = user_filters.id limit 1";
    // The query has zero bind arguments. It stays acquired for as long as the callable lives and
    // is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"filter","projects","contexts","user_filters"}, false, new Callable<FilterForm>() {
      @Override
      public FilterForm call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run. getColumnIndexOrThrow fails if the
          // query stops returning one of them, for example if an alias in the SQL is renamed.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfUserFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "userFilterId");
          final int _cursorIndexOfStuff = CursorUtil.getColumnIndexOrThrow(_cursor, "stuff");
          final int _cursorIndexOfNoProject = CursorUtil.getColumnIndexOrThrow(_cursor, "noProject");
          final int _cursorIndexOfNoContext = CursorUtil.getColumnIndexOrThrow(_cursor, "noContext");
          final int _cursorIndexOfNoTags = CursorUtil.getColumnIndexOrThrow(_cursor, "noTags");
          final int _cursorIndexOfDateRange = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRange");
          final int _cursorIndexOfGroupBy = CursorUtil.getColumnIndexOrThrow(_cursor, "groupBy");
          final int _cursorIndexOfSortBy = CursorUtil.getColumnIndexOrThrow(_cursor, "sortBy");
          final int _cursorIndexOfShowCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "showCompleted");
          final int _cursorIndexOfFilterName = CursorUtil.getColumnIndexOrThrow(_cursor, "filterName");
          final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
          final int _cursorIndexOfFilterColor = CursorUtil.getColumnIndexOrThrow(_cursor, "filterColor");
          final int _cursorIndexOfFilterProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "filterProjects");
          final int _cursorIndexOfFilterProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "filterProjectsNot");
          final int _cursorIndexOfFilterContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "filterContexts");
          final int _cursorIndexOfFilterContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "filterContextsNot");
          final int _cursorIndexOfFilterTags = CursorUtil.getColumnIndexOrThrow(_cursor, "filterTags");
          final int _cursorIndexOfFilterTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterTagsType");
          final int _cursorIndexOfFilterTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "filterTagsNot");
          final int _cursorIndexOfFilterDays = CursorUtil.getColumnIndexOrThrow(_cursor, "filterDays");
          final int _cursorIndexOfFilterIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "filterIncludeCompleted");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfContextName = CursorUtil.getColumnIndexOrThrow(_cursor, "contextName");
          final FilterForm _result;
          // An empty filter table gives no row, so the LiveData emits null instead of a
          // FilterForm.
          if (_cursor.moveToFirst()) {
            // Criteria are built only when at least one filter column is non-null; otherwise the
            // form is given null criteria.
            final FilterCriteria _tmp;
            // all filter columns null means the left join found no saved criteria
            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContextId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfUserFilterId) && _cursor.isNull(_cursorIndexOfStuff) && _cursor.isNull(_cursorIndexOfNoProject) && _cursor.isNull(_cursorIndexOfNoContext) && _cursor.isNull(_cursorIndexOfNoTags) && _cursor.isNull(_cursorIndexOfDateRange) && _cursor.isNull(_cursorIndexOfGroupBy) && _cursor.isNull(_cursorIndexOfSortBy) && _cursor.isNull(_cursorIndexOfShowCompleted))) {
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              final Long _tmpContextId;
              if (_cursor.isNull(_cursorIndexOfContextId)) {
                _tmpContextId = null;
              } else {
                _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
              }
              final Long _tmpProjectId;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpProjectId = null;
              } else {
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
              }
              final Long _tmpUserFilterId;
              if (_cursor.isNull(_cursorIndexOfUserFilterId)) {
                _tmpUserFilterId = null;
              } else {
                _tmpUserFilterId = _cursor.getLong(_cursorIndexOfUserFilterId);
              }
              // The four flags and showCompleted are primitive booleans, read as int: nonzero maps
              // to true and 0 to false.
              final boolean _tmpStuff;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStuff);
              _tmpStuff = _tmp_1 != 0;
              final boolean _tmpNoProject;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNoProject);
              _tmpNoProject = _tmp_2 != 0;
              final boolean _tmpNoContext;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfNoContext);
              _tmpNoContext = _tmp_3 != 0;
              final boolean _tmpNoTags;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfNoTags);
              _tmpNoTags = _tmp_4 != 0;
              final Long _tmpDateRangeVal;
              if (_cursor.isNull(_cursorIndexOfDateRange)) {
                _tmpDateRangeVal = null;
              } else {
                _tmpDateRangeVal = _cursor.getLong(_cursorIndexOfDateRange);
              }
              // The stored id, which may be null, is passed to DateRange's companion getById for
              // the reverse lookup.
              final DateRange _tmpDateRange;
              _tmpDateRange = converter.getById(_tmpDateRangeVal);
              final GroupBy _tmpGroupBy;
              final String _tmp_5;
              // groupBy and sortBy come back as text and go through the strict converters, so an
              // unrecognised name throws out of the query.
              _tmp_5 = _cursor.getString(_cursorIndexOfGroupBy);
              _tmpGroupBy = __GroupBy_stringToEnum(_tmp_5);
              final SortBy _tmpSortBy;
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfSortBy);
              _tmpSortBy = __SortBy_stringToEnum(_tmp_6);
              final boolean _tmpShowCompleted;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfShowCompleted);
              _tmpShowCompleted = _tmp_7 != 0;
              _tmp = new FilterCriteria(_tmpId,_tmpContextId,_tmpProjectId,_tmpUserFilterId,_tmpStuff,_tmpNoProject,_tmpNoContext,_tmpNoTags,_tmpDateRange,_tmpGroupBy,_tmpSortBy,_tmpShowCompleted);
            } else  {
              _tmp = null;
            }
            // The remaining fields come from the joined tables. They are all read as nullable,
            // because each left join may find no matching row.
            _result = new FilterForm();
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfFilterName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfFilterName);
            }
            _result.setName(_tmpName);
            final UserFilterType _tmpFilterType;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfFilterType);
            _tmpFilterType = __UserFilterType_stringToEnum(_tmp_8);
            _result.setFilterType(_tmpFilterType);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfFilterColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfFilterColor);
            }
            _result.setColor(_tmpColor);
            final String _tmpProjects;
            if (_cursor.isNull(_cursorIndexOfFilterProjects)) {
              _tmpProjects = null;
            } else {
              _tmpProjects = _cursor.getString(_cursorIndexOfFilterProjects);
            }
            _result.setProjects(_tmpProjects);
            // Flags from user_filters are held as Integer first, so a missing user filter gives
            // null instead of false; 0 maps to false and any other value to true.
            final Boolean _tmpProjectsNot;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfFilterProjectsNot)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfFilterProjectsNot);
            }
            _tmpProjectsNot = _tmp_9 == null ? null : _tmp_9 != 0;
            _result.setProjectsNot(_tmpProjectsNot);
            final String _tmpContexts;
            if (_cursor.isNull(_cursorIndexOfFilterContexts)) {
              _tmpContexts = null;
            } else {
              _tmpContexts = _cursor.getString(_cursorIndexOfFilterContexts);
            }
            _result.setContexts(_tmpContexts);
            final Boolean _tmpContextsNot;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfFilterContextsNot)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfFilterContextsNot);
            }
            _tmpContextsNot = _tmp_10 == null ? null : _tmp_10 != 0;
            _result.setContextsNot(_tmpContextsNot);
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfFilterTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfFilterTags);
            }
            _result.setTags(_tmpTags);
            final UserFilterType _tmpTagsType;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfFilterTagsType);
            _tmpTagsType = __UserFilterType_stringToEnum(_tmp_11);
            _result.setTagsType(_tmpTagsType);
            final Boolean _tmpTagsNot;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfFilterTagsNot)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfFilterTagsNot);
            }
            _tmpTagsNot = _tmp_12 == null ? null : _tmp_12 != 0;
            _result.setTagsNot(_tmpTagsNot);
            final Integer _tmpDays;
            if (_cursor.isNull(_cursorIndexOfFilterDays)) {
              _tmpDays = null;
            } else {
              _tmpDays = _cursor.getInt(_cursorIndexOfFilterDays);
            }
            _result.setDays(_tmpDays);
            final Boolean _tmpIncludeCompleted;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfFilterIncludeCompleted)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfFilterIncludeCompleted);
            }
            _tmpIncludeCompleted = _tmp_13 == null ? null : _tmp_13 != 0;
            _result.setIncludeCompleted(_tmpIncludeCompleted);
            // The joined project name is stored through setQuery, and the context name through
            // setIcon.
            final String _tmpQuery;
            if (_cursor.isNull(_cursorIndexOfProjectName)) {
              _tmpQuery = null;
            } else {
              _tmpQuery = _cursor.getString(_cursorIndexOfProjectName);
            }
            _result.setQuery(_tmpQuery);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfContextName)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfContextName);
            }
            _result.setIcon(_tmpIcon);
            // The criteria are attached last and may be null, as decided above.
            _result.setCriteria(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor on every path, including when a converter throws partway through the
          // row.
          _cursor.close();
        }
      }

      // Returns the acquired query to Room when the callable is garbage collected, because the
      // LiveData may rerun the callable many times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the Tag rows whose id appears in filter_tags and reruns when either table changes. A
   * tag id with no matching tag gives no row. Because IN only tests membership, each tag appears
   * at most once even if its id is stored twice.
   */
  @Override
  public LiveData<List<Tag>> getFilterTags() {
    final String _sql = "select * from tags where tags.id in (select filter_tags.tagId from filter_tags)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags","filter_tags"}, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // The list is sized to the row count up front. An empty selection gives an empty list,
          // not null.
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tag _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getString(_cursorIndexOfRank);
            }
            final String _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
            }
            final String _tmpDateSynced;
            if (_cursor.isNull(_cursorIndexOfDateSynced)) {
              _tmpDateSynced = null;
            } else {
              _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
            }
            // needSync and deleted are read as int, with nonzero meaning true; position is read as
            // a plain int.
            final boolean _tmpNeedSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
            _tmpNeedSync = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Wraps the base class's delete-then-insert in one outer transaction. The transactions opened
   * inside deleteAllTags and insertTags join this one, so a failure while collecting ids or
   * inserting also rolls back the delete and the old selection stays.
   */
  @Override
  public void setTags(final Set<Tag> tags) {
    this.__db.beginTransaction();
    try {
      super.setTags(tags);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
