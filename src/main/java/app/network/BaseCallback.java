/*
 * Converts an OkHttp Response into a value of type T for the caller.
 */
package app.network;

import okhttp3.Response;

public interface BaseCallback<T> {
	public T convertResponse(Response response);
	
}
