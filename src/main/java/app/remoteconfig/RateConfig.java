/*
 * An immutable value of three integers for the rate-app prompt, with Gson filling the fields from
 * the JSON keys days, tasks and later. equals and hashCode both use all three fields, so configs
 * with equal numbers compare equal and hash alike.
 */
package app.remoteconfig;

import com.google.gson.annotations.SerializedName;

/**
 * Settings for the rate-app prompt, parsed from the "rate_app" remote config value.
 */
public final class RateConfig {
  @SerializedName("days")
  private final int days;
  @SerializedName("tasks")
  private final int tasks;
  @SerializedName("later")
  private final int later;

  public RateConfig(int days, int tasks, int later) {
    this.days = days;
    this.tasks = tasks;
    this.later = later;
  }

  public final int getDays() {
    return days;
  }

  public final int getLater() {
    return later;
  }

  public final int getTasks() {
    return tasks;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RateConfig)) return false;

    RateConfig that = (RateConfig) other;

    if (this.days != that.days) return false;
    if (this.tasks != that.tasks) return false;
    return this.later == that.later;
  }

  @Override
  public int hashCode() {
    // For days=1, tasks=2, later=3 the hash is 1, then 31*1+2=33, then 31*33+3=1026.
    int result = days;
    result = 31 * result + tasks;
    result = 31 * result + later;
    return result;
  }

  @Override
  public String toString() {
    return "RateConfig(days=" + days + ", tasks=" + tasks + ", later=" + later + ")";
  }
}
