package remote.config;

import com.google.firebase.FirebaseException;

/** Base class for the remote config errors. */
public class ConfigException extends FirebaseException {
	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigException(String message) {
		super(message);
	}

}
