/*
 * Models task date groupings as a final class of fixed shared instances rather than a Java enum.
 * Each instance pairs a numeric id with a string resource, or with an optional literal name, and
 * uses that id as its list position. Callers reach the instances, two preset arrays and an id
 * lookup through the static Companion. getName(Context) produces the label shown to users, while
 * the inherited name field starts empty.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.BaseEntity;
import com.evtazo.tasks.entities.IdEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DateRange extends BaseEntity {

    /**
     * A singleton holder that gives Kotlin-style access to the shared instances below.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Mask 4 nulls strName for every constant, so getName(Context) always resolves rangeName for
     * them. No instance uses id 2.
     */
    public static final DateRange ALL = new DateRange(0L, R.string.group_all, null, 4, null);
    public static final DateRange STARRED = new DateRange(1L, R.string.group_starred, null, 4, null);
    public static final DateRange TODAY = new DateRange(3L, R.string.group_today, null, 4, null);
    public static final DateRange TOMORROW = new DateRange(4L, R.string.group_tomorrow, null, 4, null);
    public static final DateRange NEXT_7_DAYS = new DateRange(5L, R.string.group_next_7_days, null, 4, null);
    public static final DateRange LATER = new DateRange(6L, R.string.group_later, null, 4, null);
    public static final DateRange NO_DATE = new DateRange(7L, R.string.group_no_date, null, 4, null);
    public static final DateRange COMPLETED = new DateRange(8L, R.string.group_completed, null, 4, null);
    /**
     * The ids from 1001 upward are kept apart from the date groups; getById returns null for them.
     */
    public static final DateRange SEARCH_TASK = new DateRange(1001L, R.string.edit_task_title, null, 4, null);
    public static final DateRange SEARCH_DETAILS = new DateRange(1002L, R.string.edit_task_description, null, 4, null);
    public static final DateRange SEARCH_SUBTASK = new DateRange(1003L, R.string.edit_task_subtask_hint, null, 4, null);
    public static final DateRange SEARCH_ARCHIVE = new DateRange(1004L, R.string.menu_tasks_show_archive, null, 4, null);

    /**
     * setId can change this later, but position keeps the value it got in the constructor.
     */
    private Long id;
    private final Integer rangeName;
    private final String stringName;
    private String name;
    private int position;

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    /**
     * Compares ids only, so names and positions are ignored; Intrinsics.areEqual is null-safe, and
     * two null ids count as equal.
     */
    @Override
    public boolean isContentTheSame(com.evtazo.tasks.entities.IdEntity other) {
        return other instanceof DateRange && Intrinsics.areEqual(this.getId(), ((DateRange) other).getId());
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }



    public DateRange(Long id, Integer rangeName, String strName) {
        this.id = id;
        this.rangeName = rangeName;
        this.stringName = strName;
        this.name = "";
        Long id2 = this.getId();
        // An id is required here; checkNotNull throws when it is null.
        Intrinsics.checkNotNull(id2);
        // Narrows the long id to an int position; for example, TODAY with id 3 gets position 3,
        // and SEARCH_ARCHIVE gets 1004.
        this.position = (int) id2.longValue();
    }

    // Each bit set in mask replaces the matching argument with null
    public DateRange(Long id, Integer rangeName, String strName, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : rangeName, (mask & 4) != 0 ? null : strName);
    }

    public DateRange() {
        this(null, null, null, 7, null);
    }

    /**
     * A non-null stringName wins; otherwise rangeName is unboxed as a resource id, so it must not
     * be null in that case.
     */
    public final String getName(Context context) {
        return this.stringName != null ? this.stringName
                : context.getString((this.rangeName).intValue());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DateRange getALL() {
            return DateRange.ALL;
        }

        public final DateRange getSTARRED() {
            return DateRange.STARRED;
        }

        public final DateRange getTODAY() {
            return DateRange.TODAY;
        }

        public final DateRange getTOMORROW() {
            return DateRange.TOMORROW;
        }

        public final DateRange getNEXT_7_DAYS() {
            return DateRange.NEXT_7_DAYS;
        }

        public final DateRange getLATER() {
            return DateRange.LATER;
        }

        public final DateRange getNO_DATE() {
            return DateRange.NO_DATE;
        }

        public final DateRange getCOMPLETED() {
            return DateRange.COMPLETED;
        }

        public final DateRange getSEARCH_TASK() {
            return DateRange.SEARCH_TASK;
        }

        public final DateRange getSEARCH_DETAILS() {
            return DateRange.SEARCH_DETAILS;
        }

        public final DateRange getSEARCH_SUBTASK() {
            return DateRange.SEARCH_SUBTASK;
        }

        public final DateRange getSEARCH_ARCHIVE() {
            return DateRange.SEARCH_ARCHIVE;
        }

        /**
         * Excludes ALL and every search entry, and keeps the ascending id order from 1 to 8.
         */
        public final DateRange[] listDateRanges() {
            return new DateRange[]{
                    getSTARRED(),
                    getTODAY(),
                    getTOMORROW(),
                    getNEXT_7_DAYS(),
                    getLATER(),
                    getNO_DATE(),
                    getCOMPLETED(),
            };
        }

        /**
         * Returns COMPLETED only.
         */
        public final DateRange[] calendarDateRanges() {
            return new DateRange[]{
                    getCOMPLETED()
            };
        }

        /**
         * Matches the ids 0, 1 and 3 to 8 and returns the shared instance. For example, 5L gives
         * NEXT_7_DAYS. Null, 2, the search ids and any other value give null.
         */
        public final DateRange getById(Long id) {
            DateRange dateRange = null;
            if (id != null) {
                if (id == 0L) {
                    dateRange = getALL();
                } else if (id == 1L) {
                    dateRange = getSTARRED();
                } else if (id == 3L) {
                    dateRange = getTODAY();
                } else if (id == 4L) {
                    dateRange = getTOMORROW();
                } else if (id == 5L) {
                    dateRange = getNEXT_7_DAYS();
                } else if (id == 6L) {
                    dateRange = getLATER();
                } else if (id == 7L) {
                    dateRange = getNO_DATE();
                } else if (id == 8L) {
                    dateRange = getCOMPLETED();
                }
                return dateRange;
            }
            dateRange = null;
            return dateRange;
        }


    }
}
