package unnamed;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Dictionary implemented as a prefix tree (trie).
 * 
 * @see TrieNode
 */public final class TrieDictionary extends SuggesterBase {
    
    /**
     * Default key map, replaced in the constructor. The index is the digit, and keys 0 and 1 have
     * no letters.
     */
    String[] keyLetters = { "", "", "abc", "def", "ghi", "jkl",
            "mno", "pqrs", "tuv", "wxyz" };
    int alphabetSize = 26;
    private char baseChar; // first letter of key 2, index 0 of each node's children
    
    private TrieNode root; // the trie/root
    Queue pendingPrefixes; // intermediate prefix-in-construction matches
    
    static boolean searching = false, loading = false;
    
    /**
     * Creates a prefix tree (trie) representation of a dictionary file.
     * 
     * @param controller handles asynchronous dictionary search results
     * @param context used to open the raw dictionary resource
     * @param dictResId resource id of the raw dictionary file
     * @param keyMap letters available on T9 keys
     */
    public TrieDictionary(final ResultCallback controller, 
                            final Context context, final int dictResId, 
                            final String[] keyMap) {
        super(controller);
        this.keyLetters = keyMap;
        // Every node allocates alphabetSize children. With the default map this is 3+3+3+3+3+4+3+4
        // = 26.
        this.alphabetSize = 0;
        for (int i = 0; i < keyLetters.length; ++i) {
            this.alphabetSize += keyMap[i].length();
        }
        // Children are indexed by char - baseChar, so dictionary letters must run contiguously
        // from baseChar within alphabetSize. Any other letter throws an index exception, which the
        // loader catches per line.
        baseChar = keyLetters[2].charAt(0); //'a' if a,b,c are included 
        
        root = new TrieNode(this);
        // The flag is static, so only one load runs at a time across all instances; a dictionary
        // built during a load gets no words of its own.
        if(!loading) {
            loading = true;
            new DictionaryLoadTask(this, (byte) 0).execute(context, dictResId);
        }
        
        reset();
    }
    
    
    @Override
	public final void reset() {
        // The empty prefix seeds the breadth-first expansion in WordSearchTask.
        pendingPrefixes = new LinkedList();
        pendingPrefixes.add("");
    }
    
    public final void addWord(final String word) {
        TrieNode current = root;
        for (int i = 0; i < word.length(); ++i) {
        	if(current.children[word.charAt(i) - baseChar] == null) {
        		final TrieNode child = new TrieNode(this);
        		current.children[word.charAt(i) - baseChar] = child;
        	}
            current = current.children[word.charAt(i) - baseChar];
        }
        current.isWord = true;
    }
    
    @Override public final void fetchSuggestions(String word
    							, final List suggestions) {
        // The flag is static: while a search runs, further requests are dropped, not queued, until
        // onPostExecute clears it.
        if(!searching) {
            new WordSearchTask(this, (byte) 0).execute(word, suggestions);
            searching = true;
        }
    }
    
    /**
     * Determines if a sequence of letters is part of this dictionary.
     * 
     * @param word sequence of letters (ASCII chars), not necessarily a word
     * @return true if the input is a dictionary word
     */
    public final boolean isWord(final String word) {
        TrieNode current = root;
        for (int i = 0; i < word.length(); ++i) {
        	if(current.children[word.charAt(i) - baseChar] == null) {
        		return false;
        	}
            current = current.children[word.charAt(i) - baseChar];
        }
        return current.isWord;
    }
}
