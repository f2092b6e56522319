/*
 * Declares one server call: a form-encoded POST to ApkVersion with the package name and a numeric
 * version, returned as a deferred ForceUpdateModel response.
 */
package unnamed;

import com.garverio.light.wallpaper.live.screen.led.color.retrofit.model.ForceUpdateModel;

import kotlinx.coroutines.Deferred;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's API, as ApiClient builds it.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("ApkVersion")
    Deferred<Response<ForceUpdateModel>> checkForceUpdate(@Field("package_name") String packageName, @Field("version") double version);
}
