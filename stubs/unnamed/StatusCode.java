/*
 * Stand-in for the watch host's status report.
 */
package unnamed;

public final class StatusCode {
	public final int code;

	public StatusCode(int code) {
		this.code = code;
	}
}
