/*
 * Callback receiving an untyped list of items in one call.
 */
package callback2;

import java.util.List;

public interface ListCallback {
    void onList(List items);
}
