/*
 * OkHttp interceptor that adds no-store caching, a JSON content type, the user's token and app, OS
 * and source query parameters to each request, then inspects the reply. handleResponse buffers the
 * body, parses it as BaseResponse and posts a TokenExpiredEvent on EventBus when the code is -10.
 * The response is returned with a no-store Cache-Control header.
 */
package app.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;

import app.event.TokenExpiredEvent;

import com.google.gson.Gson;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

//网络拦截器
public class AuthInterceptor implements Interceptor {
    public final static Charset utf8= StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        //强制cache 不缓存
        Request.Builder builder = originalRequest.newBuilder().header("Cache-Control", "no-store");

        // Without a logged-in user, the Authorization header is sent with this empty value.
        String token = "";

        if (ProfileManager.getInstance().getUser() != null) {
            token = ProfileManager.getInstance().getUser().getToken();

            //token过期
            if (ProfileManager.getInstance().getTokenStatus() == ProfileManager.INVALID_TOKEN) {
                // Status 2 only posts a TokenExpiredEvent through EventBus.getDefault().post. The request still
                // goes out with the current token.
                EventBus.getDefault().post(new TokenExpiredEvent());
            }
        }

        // header() replaces any value of the same name, so these override whatever the caller set.
        Request request = builder
                .header("Content-Type", "application/json")//设置json消息头
                .header("Authorization", token)
                .build();

        // addQueryParameter appends, so a URL that already has these names ends up with both
        // values.
        HttpUrl url = request.url()
                .newBuilder()
                .addQueryParameter("app-version", AppUtils.getAppVersionName())
                .addQueryParameter("osInfo", DeviceUtils.getSDKVersionName())
                .addQueryParameter("source", "app")
                .build();

        //设置url
        request = request.newBuilder().url(url).build();

        //获取响应结果
        Response response = chain.proceed(request);

        return handleResponse(response);
    }

    //处理响应结果
    public final Response handleResponse(@NonNull Response response)  {
        // A null body or malformed JSON throws inside the try; the catch only logs a warning, and
        // the response is still returned.
        ResponseBody body = response.body();
        try {
            //获取响应消息长度
            long contentLength = body.contentLength();
            //响应消息的源码
            BufferedSource source = body.source();
            //缓冲整个响应体
            source.request(Long.MAX_VALUE);
            //源码缓冲区
            Buffer buffer = source.buffer();
            Charset charset = utf8;
            MediaType contentType = body.contentType();
            //如果响应有媒体类型则获取其字符编码
            if (contentType != null) {
                // charset(utf8) returns the declared charset, or UTF-8 when the media type names
                // none.
                charset = contentType.charset(charset);
            }

            //消息主体不为空
            if (contentLength != 0) {
                // Reading a clone leaves the buffered bytes in place, so the caller can still read
                // the body afterward. An unknown length (-1) also reaches this point; only an
                // exact 0 is skipped.
                BaseResponse baseResponse = new Gson().fromJson(buffer.clone().readString(charset), BaseResponse.class);
                //接口返回失败
                if (baseResponse != null && !baseResponse.isSuccess()) {
                    if (baseResponse.getCode() == -10) {
                        //TOKEN过期
                        LogUtils.d("Token过期");

                        EventBus.getDefault().post(new TokenExpiredEvent());
                    }
                }
            }

        } catch (Exception e) {
            Log.w(this.toString(), "接口响应异常");
        }

        //强制缓存重写 Cache-Control
        return response.newBuilder().header("Cache-Control", "no-store").build();
    }
}
