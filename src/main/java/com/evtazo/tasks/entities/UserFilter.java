/*
 * Holds one saved, user-defined task filter as a mutable, serializable sync entity: identity and
 * sync bookkeeping (id, cloudId, dates, needSync, deleted), display data (name, color, rank,
 * position), and criteria over projects, contexts and tags, each with a negation flag, plus a
 * nullable day count and an includeCompleted switch. Both constructors only store values; the mask
 * constructor fills defaults and then delegates to the full one. The SyncEntity accessors are
 * overridden as plain field reads and writes. getIntColor turns the stored color text into an
 * Android color int and falls back to a theme text color when parsing fails.
 */
package com.evtazo.tasks.entities;

import android.content.Context;
import android.graphics.Color;

import app.core.AppLogger;
import app.core.ViewHelper;

import com.evtazo.tasks.entities.annotations.SyncIgnore;
import com.evtazo.tasks.entities.enums.UserFilterType;
import com.evtazo.tasks.entities.sync.SyncEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserFilter extends SyncEntity implements Serializable {

    /**
     * Carries the runtime SyncIgnore marker; needSync and position are the only other fields
     * marked this way.
     */
    @SyncIgnore
    private Long id;
    private String cloudId;
    private String name;
    private String color;
    private String rank;
    private String dateUpdated;
    private String dateSynced;
    @SyncIgnore
    private boolean needSync;
    private boolean deleted;
    /**
     * The mask constructor defaults this to AND, but projectsFilterType and contextsFilterType
     * return OR whatever this field holds.
     */
    private UserFilterType filterType;
    private String projects;
    private boolean projectsNot;
    private String contexts;
    private boolean contextsNot;
    private String tags;
    private UserFilterType tagsType;
    private boolean tagsNot;
    /**
     * Boxed, so null is a valid state; the mask constructor uses null as its default.
     */
    private Integer days;
    private boolean includeCompleted;
    @SyncIgnore
    private int position;

    /**
     * Stores every argument exactly as given, with no null checks or validation, so callers must
     * supply consistent values.
     */
    public UserFilter(Long id, String cloudId, String name, String color, String rank, String dateUpdated,
            String dateSynced, boolean needSync, boolean deleted, UserFilterType filterType, String projects,
            boolean projectsNot, String contexts, boolean contextsNot, String tags, UserFilterType tagsType,
            boolean tagsNot, Integer days, boolean includeCompleted, int position) {
        super();
        this.id = id;
        this.cloudId = cloudId;
        this.name = name;
        this.color = color;
        this.rank = rank;
        this.dateUpdated = dateUpdated;
        this.dateSynced = dateSynced;
        this.needSync = needSync;
        this.deleted = deleted;
        this.filterType = filterType;
        this.projects = projects;
        this.projectsNot = projectsNot;
        this.contexts = contexts;
        this.contextsNot = contextsNot;
        this.tags = tags;
        this.tagsType = tagsType;
        this.tagsNot = tagsNot;
        this.days = days;
        this.includeCompleted = includeCompleted;
        this.position = position;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public UserFilter(Long id, String cloudId, String name, String color, String rank, String dateUpdated,
            String dateSynced, boolean needSync, boolean deleted, UserFilterType filterType, String projects,
            boolean projectsNot, String contexts, boolean contextsNot, String tags, UserFilterType tagsType,
            boolean tagsNot, Integer days, boolean includeCompleted, int position, int mask,
            DefaultConstructorMarker marker) {
        // Example: mask 0x3 gives id null and cloudId "", and the other arguments pass through.
        // Bit 0x4 is never tested, so name always passes through unchanged. cloudId and rank
        // default to the empty string rather than null.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? "" : cloudId, name, (mask & 8) != 0 ? null : color,
                (mask & 0x10) != 0 ? "" : rank, (mask & 0x20) != 0 ? null : dateUpdated,
                (mask & 0x40) != 0 ? null : dateSynced,
                (mask & 0x80) != 0 ? false : needSync, (mask & 0x100) != 0 ? false : deleted,
                (mask & 0x200) != 0 ? UserFilterType.AND : filterType, (mask & 0x400) != 0 ? null : projects,
                (mask & 0x800) != 0 ? false : projectsNot, (mask & 0x1000) != 0 ? null : contexts,
                (mask & 0x2000) != 0 ? false : contextsNot,
                (mask & 0x4000) != 0 ? null : tags, (0x8000 & mask) != 0 ? UserFilterType.AND : tagsType,
                (0x10000 & mask) != 0 ? false : tagsNot, (0x20000 & mask) != 0 ? null : days,
                (0x40000 & mask) != 0 ? false : includeCompleted, (mask & 0x80000) != 0 ? 0 : position);
    }

    /**
     * Returns the constant OR and reads no field, so setFilterType and contextsNot have no effect
     * on it.
     */
    public final UserFilterType contextsFilterType() {
        return UserFilterType.OR;
    }

    @Override
    public String getCloudId() {
        return cloudId;
    }

    public final String getColor() {
        return color;
    }

    public final String getContexts() {
        return contexts;
    }

    public final boolean getContextsNot() {
        return contextsNot;
    }

    @Override
    public String getDateSynced() {
        return dateSynced;
    }

    @Override
    public String getDateUpdated() {
        return dateUpdated;
    }

    public final Integer getDays() {
        return days;
    }

    @Override
    public boolean getDeleted() {
        return deleted;
    }

    public final UserFilterType getFilterType() {
        return filterType;
    }

    @Override
    public Long getId() {
        return id;
    }

    public final boolean getIncludeCompleted() {
        return includeCompleted;
    }

    /**
     * Any exception from Color.parseColor, such as an unrecognised format, is caught, so this
     * always returns an int and never throws.
     */
    public final int getIntColor(Context context) {
        int parseColor;
        try {
            parseColor = Color.parseColor(color);
        } catch (Exception e) {
            // Logs the raw stored string so the bad value can be seen, then falls through to the
            // fallback color.
            AppLogger.INSTANCE.log("Failed to parse color: " + color);
            // The fallback comes from ViewHelper using the caller's context, which is why this
            // method needs a Context.
            parseColor = ViewHelper.instance.textColor(context, true);
        }
        return parseColor;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean getNeedSync() {
        return needSync;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public final String getProjects() {
        return projects;
    }

    public final boolean getProjectsNot() {
        return projectsNot;
    }

    @Override
    public String getRank() {
        return rank;
    }

    public final String getTags() {
        return tags;
    }

    public final boolean getTagsNot() {
        return tagsNot;
    }

    public final UserFilterType getTagsType() {
        return tagsType;
    }

    /**
     * Like contextsFilterType, this is fixed at OR and reads no field.
     */
    public final UserFilterType projectsFilterType() {
        return UserFilterType.OR;
    }

    @Override
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setContexts(String contexts) {
        this.contexts = contexts;
    }

    public final void setContextsNot(boolean contextsNot) {
        this.contextsNot = contextsNot;
    }

    @Override
    public void setDateSynced(String dateSynced) {
        this.dateSynced = dateSynced;
    }

    @Override
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public final void setDays(Integer days) {
        this.days = days;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setFilterType(UserFilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public final void setIncludeCompleted(boolean includeCompleted) {
        this.includeCompleted = includeCompleted;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public final void setProjects(String projects) {
        this.projects = projects;
    }

    public final void setProjectsNot(boolean projectsNot) {
        this.projectsNot = projectsNot;
    }

    @Override
    public void setRank(String rank) {
        this.rank = rank;
    }

    public final void setTags(String tags) {
        this.tags = tags;
    }

    public final void setTagsNot(boolean tagsNot) {
        this.tagsNot = tagsNot;
    }

    public final void setTagsType(UserFilterType tagsType) {
        this.tagsType = tagsType;
    }

    /**
     * Unlike the projects and contexts variants, this returns the stored tagsType, so setTagsType
     * changes its result.
     */
    public final UserFilterType tagsFilterType() {
        return tagsType;
    }
}
