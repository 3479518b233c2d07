/*
 * decide() takes no input and returns ErrorType.LICENSED on every call.
 */
package unnamed;

/**
 * Decides whether this device may use the license. There is no device limit, so every device may.
 */
final class DeviceLimiter {
	ErrorType decide() {
		return ErrorType.LICENSED;
	}
}
