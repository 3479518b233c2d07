/*
 * Finds dictionary words spelled by a string of key digits, breadth first, on a background thread.
 * Each digit extends every queued prefix by each letter of its key. The queue lives on the trie,
 * so the static searching flag, set by fetchSuggestions and cleared here, keeps one search running
 * at a time.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

final class WordSearchTask extends AsyncTask {
	
	final TrieDictionary trie;
	
	private WordSearchTask(final TrieDictionary trie) {
		super();
		this.trie = trie;
	}
	
	WordSearchTask(final TrieDictionary trie, final byte ignored) {
		this(trie);
	}
	
    @Override protected final Object doInBackground(final Object... params) {
    	final String buffer = (String) params[0];
        final int wordLength = buffer.length(); 
        final List suggestions = (List) params[1]; 
        
        trie.reset();
        for (int i = 0; i < wordLength; i++) {
            final String matchedLetters = trie.keyLetters[buffer.charAt(i) - '0'];
            // The size is read before the inner loop because that loop appends the new prefixes to
            // the same queue.
            int currentQueueSize = trie.pendingPrefixes.size();
            while(currentQueueSize-- > 0) {
                String currWord = (String) trie.pendingPrefixes.remove();
                for (int j = 0; j < matchedLetters.length(); ++j) {
                    String nextWord = currWord + matchedLetters.charAt(j);
                    // Only the last digit can add a word. A shorter prefix that is a word stays
                    // queued, and a full-length non-word is queued but never extended.
                    if (trie.isWord(nextWord) && (nextWord.length() >= wordLength)) {
                        suggestions.add(nextWord); //word is complete
                    } else {
                    	trie.pendingPrefixes.add(nextWord);
                    }
                }
            }
        }
        
        return suggestions;
    }
    
    @Override protected final void onPostExecute(final Object result) { //non-null result
        final List suggestions = (List) result; 
        // onResults runs before searching is cleared, so a fetchSuggestions call made inside it is
        // ignored.
        trie.controller.onResults(
                        (String[]) suggestions.toArray(
                                        new String[suggestions.size()]));
    	TrieDictionary.searching = false;
    }
}
