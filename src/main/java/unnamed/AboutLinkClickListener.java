/*
 * Opens a fixed web address in a viewing activity when the about dialog's text is tapped, starting
 * it through the owning listener's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Link click listener for about dialog.
 */
final class AboutLinkClickListener implements View.OnClickListener {
	final AboutClickListener owner;
	
	AboutLinkClickListener(AboutClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		final Uri uri = Uri.parse("http://developer.example");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the viewer start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.activity.startActivity(intent);
	}
}
