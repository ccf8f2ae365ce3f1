package callback;

/**
 * Supplies three int ids in a fixed first, second, third order.
 */
public interface IdProvider {
    int getFirstId();
    int getSecondId();
    int getThirdId();
}
