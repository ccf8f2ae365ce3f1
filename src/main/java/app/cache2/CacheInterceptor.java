/*
 * Declares a single hook that takes a request call and the chain it can pass that call on to.
 */
package app.cache2;

public interface CacheInterceptor {

    Object intercept(RequestCall request, InterceptChain chain);

}
