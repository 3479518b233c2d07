/*
 * Stand-in for the watch host's control base. The watch and its host program are not rebuilt: the
 * host drives a control through the hooks below, and what the control sends to the watch is kept
 * here, so that the example and the tests can read what the watch would show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class SmsBase {
	protected final Context context;

	/** Package of the host program that opened this control. */
	protected final String hostAppPackageName;

	/** What the control sent to the watch, one line each, oldest first. */
	public final List<String> sent = new ArrayList<String>();

	/** A copy of the last bitmap shown: a control may recycle its own. */
	public Bitmap lastBitmap;

	public Bundle[] lastMenu;

	public InputEvent lastItem;

	public boolean closed;

	protected SmsBase(Context context, String hostAppPackageName) {
		this.context = context;
		this.hostAppPackageName = hostAppPackageName;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onReset() {
	}

	/** A touch: action 0 press, 1 long press, 2 release. */
	public void onResult(TouchEvent event) {
	}

	/** A swipe in the given direction. */
	public void onLevel(int direction) {
	}

	/** A key: action 1 with code 8 is the options key, code 7 is back. */
	public void onTimedEvent(int action, int code, long time) {
	}

	/** A menu item was chosen. */
	public void onCount(int menuItemId) {
	}

	public void onEvent(InputEvent event) {
	}

	public void onEventWithArgs(InputEvent event, int arg0, int arg1) {
	}

	/** The watch asks for the list item of a list view at a position. */
	public void onProgress(int listViewId, int position) {
	}

	public void onStateChanged(int state) {
	}

	public void onStatus(StatusCode code) {
	}

	protected void showBitmap(Bitmap bitmap) {
		showBitmapAt(bitmap, 0);
	}

	protected void showBitmapAt(Bitmap bitmap, int y) {
		lastBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		sent.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at y " + y);
	}

	protected void handleDelay(int layoutId) {
		sent.add("layout " + name(layoutId));
	}

	protected void handleInput(int listViewId, int count) {
		sent.add("list " + name(listViewId) + " count " + count);
	}

	protected void handleCount(int listViewId, int position) {
		sent.add("list " + name(listViewId) + " position " + position);
	}

	protected void dispatchEvent(InputEvent item) {
		lastItem = item;
		sent.add("item " + item.position + " " + item.data[0].getString("text_from extension"));
	}

	protected void handleBundles(Bundle[] menu) {
		lastMenu = menu;
		final StringBuilder items = new StringBuilder("menu");
		for (Bundle item : menu) {
			items.append(" [").append(item.getInt("menuItemId")).append(' ')
					.append(item.getString("menuItemText")).append(']');
		}
		sent.add(items.toString());
	}

	protected void vibrate(int ms) {
		sent.add("vibrate " + ms);
	}

	protected void close() {
		closed = true;
		sent.add("close");
	}

	private String name(int id) {
		return context.getResources().getResourceEntryName(id);
	}
}
