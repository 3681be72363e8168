package com.evtazo.tasks.entities.sync;

import com.evtazo.tasks.entities.BaseEntity;

/**
 * Sync fields that each subclass must store itself, because this class holds no state. Dates, rank
 * and cloudId are plain strings.
 */
public abstract class SyncEntity extends BaseEntity {
    public abstract String getCloudId();

    public abstract void setCloudId(String cloudId);

    public abstract boolean getDeleted();

    public abstract void setDeleted(boolean deleted);

    public abstract String getDateUpdated();

    public abstract void setDateUpdated(String dateUpdated);

    public abstract String getDateSynced();

    public abstract void setDateSynced(String dateSynced);

    public abstract String getRank();

    public abstract void setRank(String rank);

    public abstract boolean getNeedSync();

    public abstract void setNeedSync(boolean needSync);
}
