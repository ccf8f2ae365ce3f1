package callback;

/**
 * Receives the activation code that the user typed into the activation dialog.
 */
public interface ActiveCodeListener {
    void onActivate(String code);
}
