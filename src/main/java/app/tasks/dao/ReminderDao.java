/*
 * Declares reminder queries on top of EntityDao and adds two kinds of concrete helpers. Static
 * wrappers fill in the current time when the caller leaves out a date. updateShown recomputes each
 * reminder's shown flag against the clock and writes the reminder back through replace.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import app.core.DateHelper;

import com.evtazo.tasks.entities.Reminder;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

public abstract class ReminderDao extends EntityDao<Reminder> {

	public abstract LiveData<List<Reminder>> getRemindersForTask(Long taskId);

	public abstract List<Reminder> getRemindersForTaskSync(Long taskId);

	public abstract Reminder getReminderById(long id);

	public abstract LiveData<List<Reminder>> getRemindersByIds(List<Long> ids);

	public abstract List<Reminder> getPassedNotShownReminders(String dateTime);

	/**
	 * If bit 0 of mask is set (mask 1), dateTime is replaced with DateHelper's current timestamp;
	 * with mask 0 the given value is used. A non-null handler always throws.
	 */
	public static List getPassedNotShownRemindersSync$default(ReminderDao reminderDao, String dateTime, int mask, Object handler) {
		if (handler != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPassedNotShownRemindersSync");
		} else {
			if ((mask & 1) != 0) {
				dateTime = DateHelper.INSTANCE.currentTimestamp();
			}
			return reminderDao.getPassedNotShownReminders(dateTime);
		}
	}

	/**
	 * Every reminder in the list is written back, not only changed ones. One dated strictly before
	 * now becomes shown; one dated now or later becomes not shown.
	 */
	public final void updateShown(List<Reminder> reminders) {
		Intrinsics.checkNotNullParameter(reminders, "reminders");
		for (Reminder item : reminders) {
			item.setShown(item.getDateTime().before(Calendar.getInstance().getTime()));
			replace(item);
		}
	}

	/**
	 * Uses the same mask rule, but the default is the current time formatted by formatIsoDateTime,
	 * which must not be null.
	 */
	public static List getUpcomingRemindersSync$default(ReminderDao reminderDao, String dateAfter, int mask, Object handler) {
		if (handler != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUpcomingRemindersSync");
		}
		if ((mask & 1) != 0) {
			dateAfter = DateHelper.INSTANCE.formatIsoDateTime(Calendar.getInstance().getTime());
			Intrinsics.checkNotNull(dateAfter);
		}
		return reminderDao.getUpcomingReminders(dateAfter);
	}

	public abstract List<Reminder> getUpcomingReminders(String dateAfter);

	public abstract void replaceRemindersForTask(Long taskId, List<Long> ids);

	public abstract void deleteAll();
}
