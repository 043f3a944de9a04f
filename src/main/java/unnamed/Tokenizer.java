package unnamed;

import java.util.StringTokenizer;

/**
 * Splits a text at any of the delimiter characters.
 */
public class Tokenizer extends StringTokenizer {
    /**
     * Delimiters are dropped, and a run of them yields no empty token.
     */
    public Tokenizer(String text, String delimiters) {
        super(text, delimiters);
    }

    /** With returnDelimiters, each delimiter is a token of its own. */
    public Tokenizer(String text, String delimiters, boolean returnDelimiters) {
        super(text, delimiters, returnDelimiters);
    }
}
