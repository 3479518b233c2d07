package unnamed;

/**
 * A node of the trie in {@link TrieDictionary}; children are indexed by letter.
 * 
 * @see TrieDictionary
 */final class TrieNode {
	
    boolean isWord; //true if this node completes a word
    TrieNode[] children; //child nodes
	final TrieDictionary trie; //owning dictionary
    
    public TrieNode(final TrieDictionary trie) {
        this(trie, (byte) 0);
    }
    
    private TrieNode(final TrieDictionary trie, byte ignored) {
    	this.trie = trie;
        isWord = false;
        // One slot per letter of the owning dictionary's key map, so alphabetSize must be set
        // before any node is created.
        this.children = new TrieNode[trie.alphabetSize];
    }
}
