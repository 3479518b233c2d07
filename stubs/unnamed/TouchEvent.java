/*
 * Stand-in for the watch host's touch event.
 */
package unnamed;

public final class TouchEvent {
	/** 0 press, 1 long press, 2 release. */
	public final int action;
	public final int x;
	public final int y;

	public TouchEvent(int action, int x, int y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}
}
