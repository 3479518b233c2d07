package unnamed;

import java.util.List;

/**
 * Base class for dictionary word suggesters.
 * 
 * @see TrieDictionary
 */public abstract class SuggesterBase {
    
    /**
     * Receives results from subclasses' background tasks through onDone and onResults.
     */
    protected ResultCallback controller;

    public SuggesterBase(final ResultCallback controller) {
        this.controller = controller;
    }

    abstract void reset();

    abstract void fetchSuggestions(final String buffer, final List results);
}
