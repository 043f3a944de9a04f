/*
 * Cursor over a fixed list of entries.
 */
package unnamed;

import java.util.Vector;

/**
 * The places found, walked forward and back.
 */
public class SearchResults {
    private final Vector entries;
    /**
     * Index of the entry next() returns; previous() steps back first, so it returns the entry
     * next() just gave.
     */
    private int next;

    public SearchResults(Vector entries) {
        this.entries = entries;
    }

    public boolean hasNext() {
        return next < entries.size();
    }

    public SearchEntry next() {
        return (SearchEntry) entries.elementAt(next++);
    }

    public boolean hasPrevious() {
        return next > 0;
    }

    public SearchEntry previous() {
        return (SearchEntry) entries.elementAt(--next);
    }
}
