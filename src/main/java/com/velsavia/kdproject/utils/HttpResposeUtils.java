/*
 * Wraps one OkGo request: a constructor picks POST or GET and adds the saved token, addParams
 * fills in parameters, and post executes the request. The reply is read as a JSON envelope with
 * status, data and msg keys. The result reaches the caller's HttpCallBack either as parsed data or
 * as an error message.
 */
package com.velsavia.kdproject.utils;

import android.text.TextUtils;

import com.velsavia.kdproject.event.LoginTimeOutEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResposeUtils {
    private HttpCallBack callBack;
    BaseRequest request;

    public HttpResposeUtils(String Url,HttpCallBack callBack) {
        request = OkGo.post(Url);
        initHeader();
        this.callBack = callBack;
    }
    /**
     * Choosing this overload makes a GET request; the value of isGet is not read.
     */
    public HttpResposeUtils(String Url,HttpCallBack callBack,boolean isGet) {
        request = OkGo.get(Url);
        initHeader();
        this.callBack = callBack;
    }

    private void initHeader(){
        if(!TextUtils.isEmpty(UserManager.getInstance().getToken())){
            request.headers("Authorization","Bearer "+UserManager.getInstance().getToken());
        }
    }

    public void addParams(String key,String params){
        request.params(key,params);
    }
    /**
     * Valid only on an instance built with the POST constructor; on a GET request the cast throws
     * ClassCastException.
     */
    public void addFileParams(String key,File file){
        ((PostRequest)request).params(key,file);
    }
    /**
     * Executes the request whichever method it was built with; t decides how the data is
     * delivered.
     */
    public <T> void post(final Class<T> t){
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    L.showLargeLog("yhj:response:"+request.getBaseUrl()+":"+s,1000);
                    JSONObject json =new JSONObject(s);
                    if(json.getInt("status") == 1){
                        String result = json.getString("data");
                        // With status 1, data holding an object and t a bean class, the data text
                        // is parsed into that class through GsonUtils. Empty data, or t of String,
                        // passes the raw text instead.
                        if(TextUtils.isEmpty(result)||t.equals(String.class)){
                            if(callBack!=null){
                                callBack.onSuccess(result);
                            }
                        }else {
                            if(callBack!=null){
                                callBack.onSuccess(GsonUtils.parseJsonWithGson(result,t));
                            }
                        }
                    }else {
                        if(callBack!=null){
                            callBack.onError(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callBack!=null){
                        callBack.onError("数据解析错误");
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                L.dy("","yhj:onError1:"+request.getBaseUrl()+":"+e.getMessage());
                if(callBack!=null){
                    callBack.onError("网络异常，请检查网络设置");
                }
                // A response message of "Unauthorized" also posts LoginTimeOutEvent on the default
                // EventBus, after the caller's onError has run.
                if(response!=null&&response.message().equals("Unauthorized")){
                    EventBus.getDefault().post(new LoginTimeOutEvent());
                }
            }
        });
    }
    public interface HttpCallBack<T> {
        void onSuccess(T response);
        void onError(String msg);
    }
}
