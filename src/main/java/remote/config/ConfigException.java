package remote.config;

import errors.ServiceException;

/** Base class for the remote config errors. */
public class ConfigException extends ServiceException {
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
