/*
 * Declares the backend endpoints as a Retrofit interface, which ApiClient.createService turns into
 * a proxy. Each method returns an RxJava Observable that runs the HTTP call on subscription,
 * synchronously on the subscribing thread, so callers choose the thread with subscribeOn.
 * Responses are wrapped in BaseResponse, paged lists in BasePageResponse, and are decoded by the
 * Gson converter configured there. Paths start with a slash, so Retrofit resolves them against the
 * host of the base URL and drops any path the base URL carries.
 */
package app.api;

import com.garrizo.base.model.BasePageResponse;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.attendance.AttendanceRule;
import com.garrizo.base.model.attendance.SignAndNonce;
import com.garrizo.base.model.attendance.SignInOut;
import com.garrizo.base.model.evaluate.EvaluateStatistics;
import com.garrizo.base.model.evaluate.Evaluation;
import com.garrizo.base.model.evaluate.OrderStatistics;
import com.garrizo.base.model.evaluate.UserPositionReqDto;
import com.garrizo.base.model.face.FaceInfo;
import com.garrizo.base.model.login.User;
import com.garrizo.base.model.message.MessageEntity;
import com.garrizo.base.model.organization.OrganizationChildUser;
import com.garrizo.base.model.organization.SearchUser;
import com.garrizo.base.model.response.SignInOrOutRep;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.base.model.user.PassWordInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;

public interface ApiService {

    /**
     * Sends a single multipart part; the caller builds the MultipartBody.Part, including its form
     * field name and file body.
     */
    @Multipart
    @POST("/org/v1/user/head-modify")
    Observable<BaseResponse<String>> uploadHeadImage(
            @Part MultipartBody.Part head);

    @Multipart
    @POST("/oa/v1/user-face/set")
    Observable<BaseResponse<FaceInfo>> setFaceImage(
            @Part MultipartBody.Part image);

    /**
     * A BaseResponse without a type argument is used where only the status matters, so any payload
     * is decoded without a target type.
     */
    @GET("/org/v1/logout/logout")
    Observable<BaseResponse> logout();

    @GET("/evaluate/v1/serviceorder/orderCensus")
    Observable<BaseResponse<OrderStatistics>> getOrderStatistics();

    @GET("/oa/v1/attendanceRule/userRule")
    Observable<BaseResponse<AttendanceRule>> getAttendanceRule();

    @GET("/org/v1/user/search-by-org?pageSize=99999")
    Observable<BaseResponse<SearchUser>> searchUsers(
            @Query("userName") String userName,
            @Query("organizationId") long organizationId);

    /**
     * userId is boxed, so passing null makes Retrofit leave the parameter out of the query.
     */
    @GET("/oa/v1/user-face/one")
    Observable<BaseResponse<String>> getFaceImage(
            @Query("userId") Long userId);

    @GET("/org/v1/login-info/info-app")
    Observable<BaseResponse<InfoApp>> getAppInfo();

    @GET("/org/v1/login/refresh-token")
    Observable<BaseResponse<User>> refreshToken();

    @GET("/org/v1/login/sms-send")
    Observable<BaseResponse> sendSmsCode(
            @Query("phone") String phone);

    @GET("/org/v1/organization/child-user-list/{id}")
    Observable<BaseResponse<OrganizationChildUser>> getChildUsers(
            @Path("id") String id);

    /**
     * The pageNo argument goes out under the query name "page".
     */
    @GET("/evaluate/v1/tserviceevaluation/appList")
    Observable<BaseResponse<BasePageResponse<Evaluation>>> getEvaluations(
            @Query("page") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Phone, code and push token travel as query parameters of a GET, not in a body.
     */
    @GET("/org/v1/login/by-sms-code")
    Observable<BaseResponse<User>> loginBySms(
            @Query("phone") String phone,
            @Query("smsCode") String smsCode,
            @Query("pushToken") String pushToken);

    @GET("/oa/v1/user-face/tickets")
    Observable<BaseResponse<SignAndNonce>> getSignTicket();

    /**
     * Credentials go in a form-encoded body under the field names sjh and mm, not in the URL.
     */
    @FormUrlEncoded
    @POST("/org/v1/login/by-password")
    Observable<BaseResponse<User>> loginByPassword(
            @Field("sjh") String name,
            @Field("mm") String pwd,
            @Field("pushToken") String pushToken);

    @POST("/oa/v1/attendanceRecord/signInOrOut")
    Observable<BaseResponse<SignInOut>> signInOrOut(
            @Body SignInOrOutRep request);

    /**
     * A POST with no body; Retrofit sends an empty request body.
     */
    @POST("/evaluate/v1/tserviceevaluation/appStatistics")
    Observable<BaseResponse<EvaluateStatistics>> getEvaluateStatistics();

    @POST("/evaluate/v1/userPosition/save")
    Observable<BaseResponse> saveUserPosition(
            @Body UserPositionReqDto request);

    @PUT("/org/v1/send-message/read/{id}")
    Observable<BaseResponse> markMessageRead(
            @Path("id") String id);

    /**
     * Boxed and String parameters are left out of the query when null, so callers can skip paging
     * or type filtering.
     */
    @GET("/org/v1/send-message/page")
    Observable<BaseResponse<BasePageResponse<MessageEntity>>> getMessages(
            @Query("page") Integer page,
            @Query("pageSize") Integer pageSize,
            @Query("serviceType") String type);

    @PUT("/org/v1/user/pwd-modify")
    Observable<BaseResponse> modifyPassword(
            @Body PassWordInfo passWordInfo);

    @GET("/org/v1/im/record")
    Observable<BaseResponse> recordImRoom(
            @Query("roomId") String roomId,
            @Query("groupId") String groupId);

}
