/*
 * Drives an SMS compose flow over four pages picked by the state index and redrawn through
 * onReset, with page 0 as the warning page and page 3 as the template list. The constructor reads
 * a one-shot preset recipient and the tone, haptic, report and language settings from the default
 * shared preferences, builds the pages for a wide or narrow layout, and starts the background
 * license check. Host callbacks go to SmsBase and then to the current page. Pages call back
 * setRecipient, setMessageText or sendToName. Once both a recipient and text exist, the text is
 * expanded and sent, and a banner is shown.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class SmsSender extends SmsBase {

    private ContactRecord recipient;
    
    private String message;
    
    /**
     * Index into pages: 1 at start, set to 0 by onReset when the license flag is cleared, to 2
     * when text is missing, and to 3 by showTemplates.
     */
    private int state = 1;
        
    private static final String[] placeholders;
    
    static {
        
        // Pairs of equal placeholders, English then Russian, in NameParts field order;
        // expandPlaceholders fills index k from field k/2, so entries must be added in pairs and
        // in that order.
        placeholders = new String[] { 
                "%name", "%имя",
                "%given", "%и",
                "%mid", "%п",
                "%family", "%фам",
                "%pre", "%т",
                "%suf", "%суф",
        };
    }

    /**
     * Built once in the constructor; every page access assumes state stays within 0..3.
     */
    private CanvasWidget[] pages = new CanvasWidget[4];
    
    MessageStore messageStore = MessageStore.getInstance(context);
    
    /**
     * Milliseconds handed to playTone; a value of 0 or less turns tones off, with no preparing in
     * the constructor and no playing in applyTone.
     */
    private int toneLength = 100;
    
    private boolean hapticEnabled = true;
    
    private boolean sentConfirmation = false;
    
    private boolean deliveryReports = true;
    
    String firstLanguage;
    
    String secondLanguage;
    
    /** Cleared when the license check denies use */
    boolean licenseValid = true;
    
    // License stuff
    final static byte[] salt;
    
    static {
        final byte[] temp = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Passed by LicenseCheckTask into its LicenseRequest.
        salt = temp;
    }

	public SmsSender(Context context, String hostAppPackageName, boolean wideLayout) {
		super(context, hostAppPackageName);
		
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
		final String preset = sp.getString("NUMBER", null);
		// The preset is cleared at once, so it applies to this instance only.
		if (!TextUtils.isEmpty(preset)) {			
			sp.edit().putString("NUMBER", "").commit();			
			// "n" followed by a number gives a recipient whose single number is the rest of the
			// text.
			if (preset.startsWith("n")){
				recipient = new ContactRecord();
				recipient.addNumber(preset.substring(1),
						0,
						"",
						true);
			} else if (preset.startsWith("c")) {
				// Example: "c42|Ann" gives contactId 42 and name "Ann". A non-numeric id is
				// skipped and the id keeps its default. "cAnn", with no bar, sets only the name.
				final String[] parts = preset.substring(1).split("\\|");
				 if (parts.length > 1) {
					 recipient = new ContactRecord();
					 try {
						 recipient.contactId = Long.parseLong(parts[0]);
					 } catch (NumberFormatException whatever) { }
					 recipient.displayName = parts[1];
				 } else {
					 recipient = new ContactRecord();
					 recipient.displayName = parts[0];
				 }
			}
		}
        
        // Preferences hold these values as strings, with the store's current values as defaults; a
        // non-numeric stored value throws NumberFormatException. Tones are released only when the
        // stream or volume changed, so they are rebuilt with the new settings.
        int toneStream = Integer.parseInt(sp.getString("tone_output", "" + messageStore.toneStream));
        int toneVolume = Integer.parseInt(sp.getString("tone_volume", "" + messageStore.toneVolume));
        if (toneStream != messageStore.toneStream || toneVolume != messageStore.toneVolume) {
        	messageStore.releaseTones();
        	messageStore.toneStream = toneStream;
        	messageStore.toneVolume = toneVolume;
        }
        
        toneLength = Integer.parseInt(sp.getString("tone_length", "" + toneLength));
        // Preparing here lets applyTone play tones without delay.
        if (toneLength > 0) {
        	messageStore.prepareTones();
        }
        hapticEnabled = sp.getBoolean("haptic_feedback", hapticEnabled);
                
        deliveryReports = sp.getBoolean("delivery_reports", deliveryReports);
        
        sentConfirmation = sp.getBoolean("sent_confirmation", sentConfirmation);
                
        // pre-programmed language support
        firstLanguage = sp.getString("first_language", null);
        // On first run the device language becomes the first language if it is in this list, else
        // EN, and the choice is saved so later runs skip this. Example: locale cs maps to CZ,
        // which is kept.
        if (firstLanguage == null) {
        	final String deflt = keypadLanguage();
        	final String[] supported = { "IT", "CZ", "FR", "DE", "ES", "RS", "MK", "UA", "TR" };
        	if (Arrays.asList(supported).contains(deflt)) {
        		firstLanguage = deflt;
        	} else {
        		firstLanguage = "EN";
        	}
        	{ // save to preferences
        		final SharedPreferences.Editor spe = sp.edit();
        		spe.putString("first_language", firstLanguage);
        		spe.commit();
        	}
        }

        secondLanguage = sp.getString("second_language", null);
        // An unlisted device language is saved as "NONE", which later reads map back to null. So
        // null in the field means there is no second language, while a missing preference means
        // none has been chosen yet.
        if (secondLanguage == null) {
        	final SharedPreferences.Editor spe = sp.edit();
        	final String deflt = keypadLanguage();
        	final String[] supported = { "RU", "HE", "EL", "AR", "BG", "RS", "MK", "UA", "BE" };
        	if (Arrays.asList(supported).contains(deflt)) {
        		secondLanguage = deflt;
        		spe.putString("second_language", secondLanguage);
        	} else {
        		spe.putString("second_language", "NONE");
        	}
        	spe.commit();
        } else if ("NONE".equals(secondLanguage)) {
        	secondLanguage = null;
        }
        
        // The array positions must match the state values used throughout this class.
        pages[0] = new WarningBitmap(context, this, wideLayout);
        pages[1] = wideLayout ? new T9KeyboardView(context, this) : new KeypadBitmap(context, this);
        pages[2] = wideLayout ? new MenuKeypad(context, this) : new CompactKeypad(context, this);
        pages[3] = wideLayout ? new TemplateList(context, this) : new TemplateListView(context, this);

        // The check runs asynchronously, so licenseValid keeps its initial true until the callback
        // arrives.
        new LicenseCheckTask(this).execute();
    }
    
    /** The device's language as the keypad tables name it (cs, sr, uk, iw: CZ, RS, UA, HE). */
    private static String keypadLanguage() {
    	final String language = Locale.getDefault().getLanguage().toUpperCase(Locale.ENGLISH);
    	// Example: "de" gives "DE", not found, so it is returned as is; "sr" gives "SR" at index
    	// 1, so "RS".
    	final int at = Arrays.asList("CS", "SR", "UK", "IW").indexOf(language);
    	return at < 0 ? language : new String[] { "CZ", "RS", "UA", "HE" }[at];
    }

    /**
     * Draws the text into a bitmap a quarter of the current page's height, using a TextView laid
     * out by hand, and passes height/3 to showBitmapAt. Example: a 400×800 page gives a 400×200
     * banner and 266.
     */
    private void renderBanner(final String message) {
    	final int width = currentPage().getWidth();
    	final int height = currentPage().getHeight();
    	final Bitmap banner = Bitmap.createBitmap( width, height / 4, Bitmap.Config.ARGB_8888);
    	banner.setDensity(DisplayMetrics.DENSITY_DEFAULT);
    	final Canvas bannerCanvas = new Canvas(banner);

    	final TextView bar = new TextView(context);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.BLUE);
        bar.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        bar.setTextSize(12);
        bar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bar.layout(0, 0, width, height / 4);
        bar.setText(message);
        bar.draw(bannerCanvas);
        
        showBitmapAt(banner, height/3);    	
    }
    
    private CanvasWidget currentPage() {
    	return pages[state];
    }
    
    /**
     * Needs a recipient with a selected number and non-null text.
     */
    private void sendMessage() {
    	
    	final android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
    	// A text in the 70-character encoding needs parts from 71 characters on.
    	if (message.length() > 140 || android.telephony.SmsMessage.calculateLength(message, false)[0] > 1) {
    		// calculateLength's first element is the number of SMS parts needed. Example: a
    		// 100-character Cyrillic text needs two parts, so it takes this path even though it is
    		// under 140 characters. Each part gets its own request code i, which keeps the
    		// per-part PendingIntents distinct.
    		final ArrayList<String> messages = smsManager.divideMessage(message);
    		final ArrayList<PendingIntent> sentIntents;
    		if (sentConfirmation) {
    			sentIntents = new ArrayList<PendingIntent>();
    			int i = 0;
    			for (String _msg : messages) {
    				sentIntents.add(PendingIntent.getBroadcast(context, i, new Intent("eir.writer.sms.SMS_SENT"), 0));
    				++i;
    			}
    		} else {
    			sentIntents = null;
    		}
    		final ArrayList<PendingIntent> deliveryIntents;
    		if (deliveryReports) {
    			deliveryIntents = new ArrayList<PendingIntent>();
    			int i = 0;
    			for (String _msg : messages) {
    				deliveryIntents.add(PendingIntent.getBroadcast(context, i, new Intent("eir.writer.sms.SMS_DELIVERED"), 0));
    				++i;
    			}
    		} else {
    			deliveryIntents = null;
    		}
			smsManager.sendMultipartTextMessage(recipient.getSelectedNumber().number, null, messages, sentIntents, deliveryIntents);
		} else {
			final PendingIntent sentIntent;
			if (sentConfirmation) {
				final Intent sentIntentBase = new Intent("eir.writer.sms.SMS_SENT");
				sentIntentBase.putExtra("aha", hostAppPackageName);
				sentIntent = PendingIntent.getBroadcast(context, 0, sentIntentBase, 0);
			} else {
				sentIntent = null;
			}
			final PendingIntent deliveryIntent;
			if (deliveryReports) {
				deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent("eir.writer.sms.SMS_DELIVERED"), 0);
			} else {
				deliveryIntent = null;
			}
			smsManager.sendTextMessage(recipient.getSelectedNumber().number, null, message, sentIntent, deliveryIntent);
		}
    	// With sent confirmation on, only the banner is shown here, and the message is neither
    	// stored nor closed. Otherwise it is stored as sent at once, the banner holds for two
    	// seconds on the calling thread, and close runs even if the sleep throws.
    	if (sentConfirmation) {
    		renderBanner("sending message...");
        } else {
	    	messageStore.storeSentSms(recipient.getSelectedNumber().number, message);
	    	renderBanner("message sent");
	    	try {
	    		Thread.sleep(2000L);
	    	} catch (Exception whatever) {
	    		whatever.printStackTrace();
	    	} finally {
	    		close();
	    	}
        }
    }
    
    @Override
    public void onStateChanged(final int newState) {
        // Each host callback goes to SmsBase first and then to the page picked by state; callbacks
        // with no page handler only call currentPage.
        super.onStateChanged(newState);
        currentPage();
    }
    
    @Override
    public void onProgress(int listViewId, int position) {
        super.onProgress(listViewId, position);
        currentPage().onListItemRequest(listViewId, position);
    }

    @Override
    public void onTimedEvent(int action, int code, long time) {
        super.onTimedEvent(action, code, time);
        // Only action 1 is routed: code 8 goes to the page's options handler, code 7 to its back
        // handler, and anything else does nothing.
        if (action == 1 && code == 8) {
        	currentPage().onOptionsKey();
        } else if (action == 1 && code == 7) {
        	currentPage().onBackKey();
        } else {
         currentPage();
        }
    }

    @Override
    public void onEvent(InputEvent command) {
        super.onEvent(command);
        currentPage().onListItemSelected(command);
    }
    
    @Override
    public void onEventWithArgs(InputEvent command, int arg0, int arg1) {
        super.onEventWithArgs(command, arg0, arg1);
        currentPage().onListItemClick(command, arg0);
    }
    
    @Override
    public void onStatus(StatusCode code) {
        super.onStatus(code);
        currentPage();
    }

    @Override
    public void onResult(TouchEvent event) {
        super.onResult(event);
        currentPage().onTouchEvent(event);
    }

    final void setRecipient(ContactRecord recipient) {
    	this.recipient = recipient;
    	// When text already exists, it is expanded for the new contact and sent at once; otherwise
    	// page 1 is drawn.
    	if (!TextUtils.isEmpty(message)) {
    		message = expandPlaceholders(message);
    		sendMessage();
		} else {
			state = 1;
			onReset();
		}
    }
    
    final void setMessageText(String message) {
    	// The raw text is kept first, so a later setRecipient can expand it against the recipient
    	// chosen then.
    	this.message = message;
    	if (TextUtils.isEmpty(message) || recipient == null) {
			state = 2;
			onReset();
		} else {
			this.message = expandPlaceholders(message);
			sendMessage();
		}
    }
    
    @Override
    public void onLevel(int direction) {
    	super.onLevel(direction);
    	currentPage().onSwipe(direction);
    }

	final void showBanner(final Bitmap banner) {
		showBitmap(banner);
	}

	final void sendToName(final String name) {
		// Replaces any recipient with a record whose primary number is set from name, and sends
		// the stored text without placeholder expansion.
		recipient = new ContactRecord();
		recipient.setPrimaryNumber(name, 0, "");
		if (!TextUtils.isEmpty(message)) {
			sendMessage();
    	} else {
    		state = 1;
    		onReset();
    	}
	}
	
	public void showMenu(Bundle[] menuItems) {
		super.handleBundles(menuItems);
	}

	/**
	 * Replaces the name, last call and last received SMS placeholders in the template.
	 */
	final String expandPlaceholders(final String template) {

		// The template is returned unchanged when the recipient has no display name, so %last_call
		// and %last_sms_* also stay unexpanded in that case.
		if (template == null
				|| TextUtils.isEmpty(template)
				|| recipient == null
				|| recipient.displayName == null) {
			return template;
		}
		
		String output = template;
		boolean hasNamePlaceholder = false;
		
		for (String placeholder : placeholders) {
			if (template.contains(placeholder)) {
				hasNamePlaceholder = true;
				break;
			}
		}
		
		if (hasNamePlaceholder) {
			final String[] values = new String[placeholders.length];
			// The lookup runs only when some name placeholder appears; if it returns null, the
			// name placeholders stay in the text.
			final NameParts name = messageStore.getNameParts(recipient.contactId);
			if (name != null) {
				// Both spellings of a placeholder get the same value, and null fields become empty
				// strings, so replace never receives null.
				values[0] = values[1] = name.name == null ? "" : name.name;
	        	values[2] = values[3] = name.givenName == null ? "" : name.givenName;
	        	values[4] = values[5] = name.middleName == null ? "" : name.middleName;
	        	values[6] = values[7] = name.familyName == null ? "" : name.familyName;
	        	values[8] = values[9] = name.prefix == null ? "" : name.prefix;
	        	values[10] = values[11] = name.suffix == null ? "" : name.suffix;
	        	
	        	// Every use is replaced; "%имя" comes before "%и", which starts it.
	        	for (int k = 0; k < placeholders.length; k++) {
	        		output = output.replace(placeholders[k], values[k]);
	        	}
			}
		}
		
		// %last_call
		if (template.contains("%last_call")) {
			final String lastCall = messageStore.getLastCallNumber();
        	if (!TextUtils.isEmpty(lastCall)) {
            	output = output.replace("%last_call", lastCall);
        	}
		}
		
		// probe last received sms number/text
		if (template.contains("%last_sms_num") || template.contains("%last_sms_text")) {
			final String[] lastSms = messageStore.getLastReceivedSms();
			// Both placeholders are replaced together; a null result leaves both in place, and
			// null entries become empty strings.
			if (lastSms != null) {
				lastSms[0] = lastSms[0] == null ? "" : lastSms[0];
				lastSms[1] = lastSms[1] == null ? "" : lastSms[1];
				output = output.replace("%last_sms_num", lastSms[0]).replace("%last_sms_text", lastSms[1]);
			}
		}
		return output;
	}

    @Override
    public void onCount(int menuItemId) {
        super.onCount(menuItemId);
        currentPage().onMenuItemSelected(menuItemId);
    }
    
    public void sendListItem(InputEvent item) {
    	super.dispatchEvent(item);
    }
    
    public void sendListCount(int listViewId, int count) {
    	super.handleInput(listViewId, count);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Tones are released on stop; the constructor prepares them again for the next instance.
        messageStore.releaseTones();
        currentPage().onPause();
    }
    
    public void sendListPosition(int listViewId, int position) {
    	super.handleCount(listViewId, position);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        currentPage();
    }
    
    final void maybeVibrate(int pattern) {
    	// Honours the haptic_feedback preference read in the constructor.
    	if (hapticEnabled) {
    		vibrate(pattern);
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always redraws the current page, which also re-applies the license check.
        onReset();
    }

    final void applyTone(int id) {
        if (toneLength > 0) {
	        // Negative ids are ignored, and nothing plays when tones are off.
	        if (messageStore != null && id >= 0) {
	        	messageStore.playTone(id, toneLength);
	        }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        currentPage();
    }
    
    public void showLayout(int layoutId) {
        super.handleDelay(layoutId);
    }
    
    @Override
    public void onReset() {
    	super.onReset();
    	// Only ever switches to the warning page; a restored flag does not change state back, so
    	// the page stays until a later show or set call changes it.
    	if (!licenseValid) {
    		state = 0;
    	}
    	currentPage().draw();
    }
        
    public void finishLater() {
    	close();
    }
	
	final void showTemplates() {
		state = 3;
		onReset();
	}
	
	final void showNoRecipient() {
		// showNoRecipient and showNoMessage both lead to page 1.
		state = 1;
		onReset();
	}
	
	final void showNoMessage() {
		state = 1;
		onReset();
	}

	final boolean hasRecipient() {
		return recipient != null;
	}	
	
}
