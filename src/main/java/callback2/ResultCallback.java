/*
 * Callback receiving a batch of items and whether more remain.
 */
package callback2;

import java.util.ArrayList;

public abstract class ResultCallback {

    public abstract void onResult(ArrayList items, boolean hasMore);
}
