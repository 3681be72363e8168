/*
 * Holds a fetch timeout and a minimum fetch interval. They are set only through Builder, and the
 * private constructor copies the builder's two fields.
 */
package remote.config;

public class FetchSettings {
	private final long fetchTimeout;
	private final long minimumFetchInterval;

	private FetchSettings(Builder builder) {
		this.fetchTimeout = builder.fetchTimeout;
		this.minimumFetchInterval = builder.minimumFetchInterval;
	}

	public long getFetchTimeout() {
		return fetchTimeout;
	}

	public long getMinimumFetchInterval() {
		return minimumFetchInterval;
	}

	/** The builder class for {@link FetchSettings}. */
	public static class Builder {
		/**
		 * Builder defaults are a timeout of 60 and Firebase ConfigFetchHandler's default minimum
		 * interval. build copies whatever values the builder holds at that moment.
		 */
		private long fetchTimeout = 60L;
		private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

		public FetchSettings build() {
			return new FetchSettings(this);
		}
	}
}
