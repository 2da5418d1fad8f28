/*
 * Reports user actions to the backend weight endpoint as a type code plus an optional news id and
 * exchange flag. Each public method picks a code ("6" for shares, "5" and "1" for the two app
 * events) and goes through setAction. setAction does nothing while the user is logged out.
 */
package com.velsavia.kdproject.manager;

import android.text.TextUtils;
import android.util.Log;

import com.velsavia.kdproject.utils.HttpResposeUtils;

public class UserActionManager {
    /**
     * 分享新闻
     */
    public static void onShare(){
        setAction("6","","");
    }
    /**
     * 分享新闻
     */
    public static void onShare(String new_id){
        Log.d("","wxy:onShare");
        setAction("6",new_id,"");
    }
    /**
     * 分享，附带exchange参数
     */
    public static void onShareExchange(){
        Log.d("","wxy:onShareExchange");
        setAction("6","","1");
    }
    /**
     * 启动app
     */
    public static void onAppLong(){
        setAction("5","","");
    }

    /**
     * 上报用户操作
     */
    private static void setAction(String type,String new_id,String exchange){

        // Logged-out users send nothing; the no-argument isLogin is used here, so no login screen
        // is opened.
        if(UserManager.getInstance().isLogin()) {
            Log.d("","useraction:setAction:type:"+type+":new_id:"+new_id);
            // Both callbacks are empty, so the outcome of the report is ignored.
            HttpResposeUtils utils = new HttpResposeUtils("https://api.backend.example/api/v1/weight", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(String msg) {
                }
            });
            // new_id is always sent, as empty text when absent, while exchange is added only when
            // it is non-empty.
            utils.addParams("new_id", new_id);
            if(!TextUtils.isEmpty(exchange)){
                utils.addParams("exchange", exchange);
            }
            utils.addParams("type",type);
            utils.post(String.class);
        }
    }

    /**
     * 启动app
     */
    public static void onStartApp(){
        setAction("1","","");
    }
}
