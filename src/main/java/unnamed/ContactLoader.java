/*
 * Fetches contacts from the sender's message store on a background thread, then stores the list in
 * the owning search's contacts field on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

final class ContactLoader extends AsyncTask {

    @Override
    protected final Object doInBackground(Object ... params) {
        // The caller must pass a Boolean[]; any other array type fails this cast.
        Boolean flags[] = (Boolean[])params;
        return owner.sender.messageStore.getContacts(flags);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        owner.contacts = (List)obj;
    }

    final T9SearchBase owner;
    private ContactLoader(T9SearchBase search)
    {
        super();
        owner = search;
    }

    ContactLoader(T9SearchBase search, byte ignored)
    {
        this(search);
    }
}
