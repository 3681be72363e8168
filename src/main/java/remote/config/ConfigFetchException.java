/*
 * A ConfigException subtype for fetch failures, built with or without a cause.
 */
package remote.config;

public class ConfigFetchException extends ConfigException {

	public ConfigFetchException(String message) {
		super(message);
	}

	public ConfigFetchException(String message, Throwable cause) {
		super(message, cause);
	}
}
