package remote.config;

/**
 * An exception thrown when a fetch was throttled.
 */
public class ThrottledException extends ConfigException {
	/**
	 * Wait in milliseconds before retrying, as given by whoever throws this.
	 */
	private final long retryAfterMillis;

	/** Constructor for throttling exception. */
	public ThrottledException(long retryAfterMillis) {
		// Uses a fixed default message.
		this("Fetch was throttled.", retryAfterMillis);
	}

	/** Constructor for throttling exception. */
	public ThrottledException(String message, long retryAfterMillis) {
		super(message);
		this.retryAfterMillis = retryAfterMillis;
	}
}
