/*
 * Hides the about dialog when its button is clicked; hide() only makes it invisible rather than
 * dismissing it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Listener to hide dialog when button is clicked.
 */
final class DialogDismissListener implements View.OnClickListener {
	final AboutClickListener owner;
	
	private final Dialog dialog;
	
	DialogDismissListener(AboutClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.hide();
	}
}
