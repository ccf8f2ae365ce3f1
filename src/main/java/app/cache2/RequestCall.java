/*
 * Defines one operation: run the call and report the outcome to a callback.
 */
package app.cache2;

import request.RequestCallback;

public interface RequestCall {

    void execute(RequestCallback callback);
}
