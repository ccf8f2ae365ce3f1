package app.network2;

import apistub.AccountApiStandIn;
import net.alveto.SignInterceptor;

import com.mibenia.itime.utils.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

public abstract class OkHttpProvider {

    private static OkHttpClient client;

    /**
     * Builds one client on the first call and returns that same instance afterwards, so every
     * caller shares its connection pool, interceptors and timeouts.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            // SignInterceptor is added before the logger, so logged requests already carry
            // whatever it adds. Level BODY logs full request and response bodies.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new SignInterceptor())
                    .addInterceptor(new HttpLoggingInterceptor(
                            new HttpLoggingInterceptor.Logger() {
                                @Override
                                public void log(String message) {
                                    Logger.log(message);
                                }
                            }
                    ).setLevel(HttpLoggingInterceptor.Level.BODY))
                    // The account and membership API can't be had here: its stand-in answers it.
                    .addInterceptor(new AccountApiStandIn())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
