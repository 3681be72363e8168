/*
 * A ConfigException that also carries an HTTP status code, readable through getStatusCode, with an
 * optional cause.
 */
package remote.config;

public class HttpStatusException extends ConfigException {

	private final int statusCode;

	public HttpStatusException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public HttpStatusException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
