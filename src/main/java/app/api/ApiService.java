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

import d.b.b_2;

import h.z.a_2;
import h.z.f_2;
import h.z.l;
import h.z.o;
import h.z.p;
import h.z.q;
import h.z.s;
import h.z.t;

import okhttp3.MultipartBody;

public interface ApiService {

    @l
    @o("/org/v1/user/head-modify")
    b_2<BaseResponse<String>> uploadHeadImage(
            @q MultipartBody.Part head);

    @l
    @o("/oa/v1/user-face/set")
    b_2<BaseResponse<FaceInfo>> setFaceImage(
            @q MultipartBody.Part image);

    @f_2("/org/v1/logout/logout")
    b_2<BaseResponse> logout();

    @f_2("/evaluate/v1/serviceorder/orderCensus")
    b_2<BaseResponse<OrderStatistics>> getOrderStatistics();

    @f_2("/oa/v1/attendanceRule/userRule")
    b_2<BaseResponse<AttendanceRule>> getAttendanceRule();

    /**
     * pageSize is fixed at 99999 inside the path, so callers cannot change the page size.
     */
    @f_2("/org/v1/user/search-by-org?pageSize=99999")
    b_2<BaseResponse<SearchUser>> searchUsers(
            @t("userName") String userName,
            @t("organizationId") long organizationId);

    /**
     * userId is a boxed Long, so null can be passed.
     */
    @f_2("/oa/v1/user-face/one")
    b_2<BaseResponse<String>> getFaceImage(
            @t("userId") Long userId);

    @f_2("/org/v1/login-info/info-app")
    b_2<BaseResponse<InfoApp>> getAppInfo();

    @f_2("/org/v1/login/refresh-token")
    b_2<BaseResponse<User>> refreshToken();

    @f_2("/org/v1/login/sms-send")
    b_2<BaseResponse> sendSmsCode(
            @t("phone") String phone);

    /**
     * The {id} placeholder and the name in the id parameter annotation must match exactly;
     * markMessageRead follows the same rule.
     */
    @f_2("/org/v1/organization/child-user-list/{id}")
    b_2<BaseResponse<OrganizationChildUser>> getChildUsers(
            @s("id") String id);

    /**
     * Key strings differ from the Java names here: page is the key for pageNo.
     */
    @f_2("/evaluate/v1/tserviceevaluation/appList")
    b_2<BaseResponse<BasePageResponse<Evaluation>>> getEvaluations(
            @t("page") int pageNo,
            @t("pageSize") int pageSize);

    @f_2("/org/v1/login/by-sms-code")
    b_2<BaseResponse<User>> loginBySms(
            @t("phone") String phone,
            @t("smsCode") String smsCode,
            @t("pushToken") String pushToken);

    @f_2("/oa/v1/user-face/tickets")
    b_2<BaseResponse<SignAndNonce>> getSignTicket();

    /**
     * Renaming name or pwd leaves the keys sjh and mm unchanged.
     */
    @f_2("/org/v1/login/by-password")
    b_2<BaseResponse<User>> loginByPassword(
            @t("sjh") String name,
            @t("mm") String pwd,
            @t("pushToken") String pushToken);

    @o("/oa/v1/attendanceRecord/signInOrOut")
    b_2<BaseResponse<SignInOut>> signInOrOut(
            @a_2 SignInOrOutRep request);

    @o("/evaluate/v1/tserviceevaluation/appStatistics")
    b_2<BaseResponse<EvaluateStatistics>> getEvaluateStatistics();

    @o("/evaluate/v1/userPosition/save")
    b_2<BaseResponse> saveUserPosition(
            @a_2 UserPositionReqDto request);

    @p("/org/v1/send-message/read/{id}")
    b_2<BaseResponse> markMessageRead(
            @s("id") String id);

    /**
     * Boxed Integer parameters, unlike getEvaluations, so callers can pass null.
     */
    @f_2("/org/v1/send-message/page")
    b_2<BaseResponse<BasePageResponse<MessageEntity>>> getMessages(
            @t("page") Integer page,
            @t("pageSize") Integer pageSize,
            @t("serviceType") String type);

    @p("/org/v1/user/pwd-modify")
    b_2<BaseResponse> modifyPassword(
            @a_2 PassWordInfo passWordInfo);

    @f_2("/org/v1/im/record")
    b_2<BaseResponse> recordImRoom(
            @t("roomId") String roomId,
            @t("groupId") String groupId);

}
