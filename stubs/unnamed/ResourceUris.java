/*
 * Stand-in for the watch host library's resource helper: the host reads icons through these URIs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public final class ResourceUris {
	private ResourceUris() {
	}

	/** An android.resource URI for a resource of this package. */
	public static String getResourceUri(Context context, int resourceId) {
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
	}
}
