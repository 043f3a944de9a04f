package unnamed;

/**
 * The base of the reading filters of the statistics.
 */
public abstract class BaseFilter implements ReadingFilter {
}
