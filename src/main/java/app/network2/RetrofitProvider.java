package app.network2;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.mibenia.itime.utils.AppUrls;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class RetrofitProvider {

    private static Retrofit retrofit;

    /**
     * Returns an untyped proxy; callers cast it to the service interface they passed in.
     */
    public static  Object createService(Class service) {
        return getRetrofit().create(service);
    }

    /**
     * Built once, on the shared OkHttp client; fastjson converts bodies and service methods may
     * return RxJava2 types.
     */
    public static Retrofit getRetrofit(){
        if (retrofit == null)
            retrofit = new Retrofit.Builder().baseUrl(AppUrls.homeUrl)
                    .client(OkHttpProvider.getClient())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        return retrofit;
    }
}
