package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import java.util.List;

/**
 * Defines interface for loading contacts.
 *
 */
public abstract class MessageStore {
	/**
	 * A single shared loader, created once by getInstance.
	 */
	private static MessageStore instance;
	protected boolean closed = false;
	
	/**
	 * Audio stream of the key tones.
	 */
	int toneStream = AudioManager.STREAM_SYSTEM;

	/**
	 * Volume of the key tones.
	 */
	int toneVolume   = 50;
	
	/**
	 * Android context.
	 */
	protected Context context;

	/**
	 * Package-private ctor; instances come from getInstance().
	 */
	MessageStore()
	{
		
	}
	
	/** Factory method for contact loader. */
	static synchronized MessageStore getInstance(Context inContext)
	{
		// Because this is synchronized, concurrent first calls create only one loader. Later calls
		// ignore inContext and return the loader bound to the first context.
		if (instance == null) {
			// SDK_INT above 7 selects ContactStore; lower levels get ContactStoreBase.
			final boolean useNewInternalApi = Build.VERSION.SDK_INT > 7;
			if (useNewInternalApi) {
				instance = new ContactStore();
			} else {
				instance = new ContactStoreBase();
			}
			
			instance.context = inContext;
			// context is set before initialize(), which may use it.
			instance.initialize();
		}
		
		return instance;
	}
	
	/**
	 * Internal method to implement initialization steps that can't happen inside a ctor.
	 */
	abstract void initialize();

	/**
	 * Get details for a contact.
	 * @param id contact id
	 */
	abstract NameParts getNameParts(long id);

	abstract List getContacts(Boolean ... params);

	/**
	 * Plays a key tone.
	 * @param tone    ToneGenerator tone to play.
	 * @param length  Length of the tone in milliseconds.
	 */
	abstract void playTone(int tone, int length);
	
	/**
	 * Stores a sent SMS in the thread of the given address.
	 */
	public final void storeSentSms(String address, String body) {
        Uri threadIdUri = Uri.parse("content://mms-sms/threadID");
        Uri.Builder builder = threadIdUri.buildUpon();
        // The provider is asked for the thread of this recipient and answers with the id in column
        // 0.
        builder.appendQueryParameter("recipient", address);
        threadIdUri = builder.build();
        
        // This stays 0 when no cursor or no row comes back, and the message is then inserted with
        // thread_id 0.
        long threadId = 0;
        Cursor cursor = context.getContentResolver().query(threadIdUri, new String[] { "_id", },
                		 null, null, null);
        if (cursor != null) {
        	try {
				if (cursor.moveToFirst()) {
					threadId = cursor.getLong(0);
				}
            } finally {
            	cursor.close();
            }
        }
        
        final ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("thread_id", threadId);
        context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
    }
	
	/**
	 * Get list of items that can have recipients selected from them.
	 */
	public abstract AccountInfo[] getSelectableItems();
	
	abstract void releaseTones();

	public abstract void refresh();

	/**
	 * Get number and text of the latest received SMS.
	 */
	abstract String[] getLastReceivedSms();
	
	/**
	 * Get number of the latest call.
	 */
	abstract String getLastCallNumber();
	
	abstract void prepareTones();
}
