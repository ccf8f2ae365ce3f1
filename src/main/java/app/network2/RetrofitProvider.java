package app.network2;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.mibenia.itime.utils.AppUrls;

import app.cloud.OssStorage;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class RetrofitProvider {

    private static Retrofit retrofit;

    /**
     * Returns a proxy of the service interface passed in.
     */
    public static <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Built on first use and again when the base address changes, on the shared OkHttp client;
     * fastjson converts bodies and service methods may
     * return RxJava2 types.
     */
    public static Retrofit getRetrofit(){
        String baseUrl = OssStorage.cloudUrl(AppUrls.homeUrl, "");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl))
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .client(OkHttpProvider.getClient())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        return retrofit;
    }
}
