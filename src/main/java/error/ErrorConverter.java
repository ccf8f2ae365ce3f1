/*
 * Maps whatever a request threw to an AppException. An AppException is returned as is, while
 * timeouts, unreachable hosts, HTTP error codes and other I/O errors each get a network subclass
 * with a fixed message. Anything else, null included, is wrapped with its own message.
 */
package error;

import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.data.exception.NetworkException;
import com.mibenia.itime.data.exception.NetworkNoConnException;
import com.mibenia.itime.data.exception.NetworkTimeOutException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns what a request threw into the app's AppException, whose message the observers show.
 */
public abstract class ErrorConverter {

    public static AppException convert(Throwable e) {
        if (e instanceof AppException) {
            return (AppException) e;
        }
        // Timeouts, unknown hosts and refused connections are all IOExceptions, so these checks
        // must stay above the general IOException branch.
        if (e instanceof SocketTimeoutException) {
            return new NetworkTimeOutException("网络连接超时", e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new NetworkNoConnException("网络连接失败，请检查网络");
        }
        if (e instanceof HttpException) {
            return new NetworkException("服务器错误(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof IOException) {
            return new NetworkException("网络错误", e);
        }
        return new AppException(e == null ? null : e.getMessage(), e);
    }
}
