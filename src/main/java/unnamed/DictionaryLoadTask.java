/*
 * Fills a TrieDictionary on a background thread from a raw text resource read as UTF-8, adding
 * each line as one word. On the UI thread it then calls the controller's onDone and clears
 * TrieDictionary.loading, which the dictionary constructor set before starting this task.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Initializes the {@link TrieDictionary#root} trie data structure.
 */
final class DictionaryLoadTask extends AsyncTask {
	
	final TrieDictionary trie;
	
	private DictionaryLoadTask(final TrieDictionary trie) {
		super();
		this.trie = trie;
	}
	
	DictionaryLoadTask(final TrieDictionary trie, final byte ignored) {
		this(trie);
	}
	
	@Override protected final Object doInBackground(final Object... params) {
		try {
			// The params arrive in the order TrieDictionary passes them to execute: the context
			// first, then the resource id.
			final Context context = (Context) params[0];
			final int dictResId = (Integer) params[1];
			
			final InputStream inputStream = context.getResources()
			        										.openRawResource(dictResId);
			final BufferedReader datafile = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
	        String line = null;
	        while( (line = datafile.readLine()) != null) {
	            try {
	                trie.addWord(line);
	            } catch (Exception e) { 
	                System.out.println("FAILED " + line + " reason: " + e.getLocalizedMessage());
	            } catch (Throwable e) {
	                System.out.println("THROWABLE! (at line: " + line 
	                						+ "), reason:" + e.getLocalizedMessage());
	            }
	        }
			
	        datafile.close(); 
	 	} catch(Exception e) {
	 		;
	 	}
		
        return null;
	}
	
	@Override protected final void onPostExecute(final Object result) {
		this.trie.controller.onDone();
		TrieDictionary.loading = false;
	}
}
