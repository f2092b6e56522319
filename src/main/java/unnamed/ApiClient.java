/*
 * Each getApiService call builds a new Retrofit instance. It uses the base URL AppUtil gives for
 * the context, Gson for JSON bodies and the coroutine adapter for Deferred results. Retrofit
 * rejects a base URL that does not end in "/".
 */
package unnamed;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the app server at AppUtil.getBaseUrl.
 */
public class ApiClient {
    public ApiService getApiService(Context context) {
        return new Retrofit.Builder()
                .baseUrl(AppUtil.getBaseUrl(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
