package unnamed;

/**
 * Told by a licence server reply what to do next: 0 send a new request, 2 go on with the pending
 * answer; items are the reply's properties.
 */
public interface FetchListener {
    /**
     * The same items object comes with either action.
     */
    void onStatus(int action, TrackAttributes items);
}
