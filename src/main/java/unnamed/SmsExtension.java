/*
 * Describes the SMS extension to its host. It gives fixed version, flag and priority numbers, and
 * a ContentValues record holding the name, icons, key and settings activity for registration. It
 * also decides whether a display size fits the keypad or keyboard controls. All of this reads the
 * context passed to the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import eir.writer.sms.R;
import eir.writer.sms.SmsPreferenceActivity;

/**
 * Registration information for the SMS extension.
 */
public final class SmsExtension extends ExtensionBase {
	final Context context;
	
	public SmsExtension(Context context) {
		// A null context is rejected at once, because the registration values and size checks all
		// read from it.
		if (context == null) {
			throw new IllegalArgumentException("context == null");
		}
		this.context = context;
	}
	
	@Override
	public final int getApiVersion() {
		// The same apiVersion value answers getApiVersion, getMinApiVersion and getMaxApiVersion,
		// so a single version is declared.
		return apiVersion;
	}

	@Override
	public final int getFlags() {
		return 1;
	}
	
	@Override
	public final int getMaxApiVersion() {
		return apiVersion;
	}

	@Override
	public final int getMinApiVersion() {
		return apiVersion;
	}

	@Override
	public final int getPriority() {
		return 2;
	}
	
	// Registration values for this extension.
	@Override
	public final ContentValues toContentValues()
	{
		final String iconUri    = ResourceUris.getResourceUri(context, R.drawable.icon);
		final String icon48Uri = ResourceUris.getResourceUri(context, R.drawable.icon48);
		
		final ContentValues values = new ContentValues();

		values.put("configurationActivity",  SmsPreferenceActivity.class.getName());
		values.put("configurationText",      context.getString(R.string.menu_settings));
		values.put("name",                   context.getString(R.string.extension_name));
		values.put("extension_key",          "eir.writer.sms.key");
		values.put("iconLargeUri",           iconUri);
		// The large icon and the extension icon share one resource URI; only the 48px entry uses a
		// separate drawable.
		values.put("extensionIconUri",       iconUri);
		values.put("extension48PxIconUri",   icon48Uri);
		values.put("notificationApiVersion", apiVersion);
		values.put("packageName", context.getPackageName());

        return values;
	}
	
	@Override
	public final boolean matchesExtension(final int width, final int height) {
		// Matches when the display size equals the control size of either KeypadBitmap or
		// T9KeyboardView for this context.
		return width == KeypadBitmap.getControlWidth(context) && height == KeypadBitmap.getControlHeight(context)
			|| width == T9KeyboardView.getControlWidth(context) && height == T9KeyboardView.getControlHeight(context);
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}
}
