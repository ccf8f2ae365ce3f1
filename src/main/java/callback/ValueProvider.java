package callback;

/**
 * Supplies a single int on demand; implementers decide what it means.
 */
public interface ValueProvider {
    int getValue();

}
