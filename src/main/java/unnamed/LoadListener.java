package unnamed;

/**
 * Hears of a track's loading.
 */
public interface LoadListener {
}
