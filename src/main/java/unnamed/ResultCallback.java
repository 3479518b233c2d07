package unnamed;

public interface ResultCallback {
	/**
	 * @param results The results.
	 */
	void onResults(String[] results);

	/**
	 * Signals completion; no results are passed with it.
	 */
	void onDone();
}
