/*
 * Stand-in for the watch host's registration base: the host program is not rebuilt. It reads these
 * values when it registers the extension.
 */
package unnamed;

import android.content.ContentValues;

public abstract class ExtensionBase {
	/** The host API version this extension is written for. */
	protected final int apiVersion = 2;

	public abstract int getApiVersion();

	public abstract int getFlags();

	public abstract int getMaxApiVersion();

	public abstract int getMinApiVersion();

	public abstract int getPriority();

	public abstract ContentValues toContentValues();

	/** Whether the extension can run on a display of this size. */
	public abstract boolean matchesExtension(int width, int height);

	public abstract boolean isEnabled();
}
