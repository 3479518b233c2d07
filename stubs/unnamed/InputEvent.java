/*
 * Stand-in for the watch host's list event: a list item, asked for by the watch or sent to it.
 */
package unnamed;

import android.os.Bundle;

public final class InputEvent {
	public int viewId;
	public int itemLayout;
	public int itemId;
	public int position;
	public Bundle[] data;
}
