/*
 * Listener told when items finish loading or when loading is cancelled.
 */
package callback2;

import java.util.ArrayList;

public interface LoadListener {

    void onLoaded(ArrayList items);

    void onCancel();
}
