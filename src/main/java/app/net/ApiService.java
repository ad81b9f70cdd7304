/*
 * Declares the Retrofit endpoints the app calls. Each returns an RxJava Observable that sends the
 * request only when subscribed. Main-host calls post a BaseBody as JSON through the Gson
 * converter. Every backup-host call posts to the same backup/rpc path and differs only in the form
 * fields it sends. Feedback and the log upload are multipart. RetrofitClient gives all three
 * clients the same base URL, so the host actually reached follows from the path.
 */
package app.net;

import com.dc.js200.mvp.model.FtpBean;
import com.dc.js200.mvp.model.HttpResponse;
import com.dc.js200.mvp.model.SlopeBean;
import com.dc.js200.mvp.model.UpgradeBean;
import com.dc.js200.mvp.model.body.BaseBody;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The vendor server's calls. The main host takes BaseBody JSON (jdata RSA-encrypted), the backup host is
 * one RPC address that takes the method name as a form field, the log host takes a multipart upload.
 */
public interface ApiService {

    // ---- main host (RetrofitClient.retrofitMain) ----

    @POST("main/uploadUserDevice")
    Observable<HttpResponse> uploadUserDevice(@Body BaseBody body);

    /**
     * Typed HttpResponse<Object>, so Gson fills data with its generic map or list form, since no
     * model class is named.
     */
    @POST("main/uploadDevice")
    Observable<HttpResponse<Object>> uploadDevice(@Body BaseBody body);

    /**
     * The slope values come back in HttpResponse.data as a SlopeBean.
     */
    @POST("main/querySlope")
    Observable<HttpResponse<SlopeBean>> querySlope(@Body BaseBody body);

    @POST("main/uploadBatteryTest")
    Observable<HttpResponse> uploadBatteryTest(@Body BaseBody body);

    @POST("main/uploadCrankingTest")
    Observable<HttpResponse> uploadCrankingTest(@Body BaseBody body);

    /**
     * Raw HttpResponse, like the other upload calls here, so data is not parsed into any model.
     */
    @POST("main/uploadHistory")
    Observable<HttpResponse> uploadHistory(@Body BaseBody body);

    // ---- backup host (RetrofitClient.retrofitBackup): one RPC address, "method" names the call ----

    @FormUrlEncoded
    @POST("backup/rpc")
    Observable<HttpResponse> reportDeviceInfo(@Field("method") String method, @Field("mac") String mac,
                                              @Field("sdkVersion") String sdkVersion, @Field("osVersion") String osVersion,
                                              @Field("androidId") String androidId, @Field("firmwareVersion") String firmwareVersion,
                                              @Field("appKey") String appKey, @Field("phoneModel") String phoneModel,
                                              @Field("longitude") String longitude, @Field("latitude") String latitude,
                                              @Field("address") String address, @Field("token") String token);

    /**
     * Parameter order differs from reportDeviceInfo (mac comes before method here); fields are
     * sent by name, so callers must match this order.
     */
    @FormUrlEncoded
    @POST("backup/rpc")
    Observable<HttpResponse> sendDeviceCommand(@Field("mac") String mac, @Field("method") String method,
                                               @Field("appKey") String appKey);

    /**
     * Upgrade details come back as an UpgradeBean; method and productKey travel as plain form
     * fields next to the device data.
     */
    @FormUrlEncoded
    @POST("backup/rpc")
    Observable<HttpResponse<UpgradeBean>> checkUpgrade(@Field("mac") String mac, @Field("flag") String flag,
                                                       @Field("version") String version, @Field("method") String method,
                                                       @Field("productKey") String productKey, @Field("pType") String pType);

    /**
     * The FtpBean in the reply carries encrypted host, user and password; AesDecryptor decodes
     * them before FtpManager.configure uses them.
     */
    @FormUrlEncoded
    @POST("backup/rpc")
    Observable<HttpResponse<FtpBean>> fetchFtpInfo(@Field("mac") String mac, @Field("method") String method,
                                                   @Field("productKey") String productKey);

    /**
     * Each named RequestBody becomes a form-data part under its annotation name; the photos parts
     * carry their own names and are added as they are, and an empty list adds none.
     */
    @Multipart
    @POST("backup/rpc")
    Observable<HttpResponse<Object>> feedback(@Part("method") RequestBody method, @Part("type") RequestBody type,
                                              @Part("appVersion") RequestBody appVersion, @Part("systemType") RequestBody systemType,
                                              @Part("osVersion") RequestBody osVersion, @Part("content") RequestBody content,
                                              @Part("email") RequestBody email, @Part("appKey") RequestBody appKey,
                                              @Part("mac") RequestBody mac, @Part("allMac") RequestBody allMac,
                                              @Part List<MultipartBody.Part> photos);

    // ---- log host (RetrofitClient.retrofitAlt) ----

    @Multipart
    @POST("log/uploadLogFile")
    Observable<HttpResponse> uploadLogFile(@Part("mac") RequestBody mac, @Part("totalMac") RequestBody totalMac,
                                           @Part("register_name") RequestBody registerName, @Part("product_key") RequestBody productKey,
                                           @Part("sign") RequestBody sign, @Part("timestamp") RequestBody timestamp,
                                           @Part("mobile") RequestBody mobile, @Part("system_type") RequestBody systemType,
                                           @Part("os_version") RequestBody osVersion, @Part("phone_model") RequestBody phoneModel,
                                           @Part("gmt") RequestBody gmt, @Part MultipartBody.Part file);
}
