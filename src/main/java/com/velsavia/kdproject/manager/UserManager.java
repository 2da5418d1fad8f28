/*
 * Keeps the login token and the user profile in memory and in shared preferences, as one instance
 * created on the first getInstance call. The constructor restores both from preferences, and
 * setToken and saveUserData write them back. The token goes to OkGo requests as a common
 * Authorization header here, and per request through HttpResposeUtils. An empty token means logged
 * out.
 */
package com.velsavia.kdproject.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PrefUtils;

public class UserManager {
    private static UserManager userInstence = null;

    /**
     * Created lazily on the first call; later calls return the same instance, so its token and
     * user are shared across the app.
     */
    public static UserManager getInstance(){
        if(userInstence == null){
            userInstence  = new UserManager();
        }
        return userInstence;
    }

    private String token;

    /**
     * 用户信息
     * */
    private User userData;
    private UserManager(){
        // A missing token reads as empty text, which both isLogin methods treat as logged out.
        token = PrefUtils.getPrefString(MyApplication.getInstance(), "token", "");
        Log.d("","yhj:getToken:"+(!TextUtils.isEmpty(token)));
        setAuthHeader();
        userData = readUser();
    }

    public void saveUserData(User data){
        saveUser(data);
        userData = data;
    }

    public String getToken() {
        return token;
    }

    /**
     * Saving an empty token logs the user out: the empty value is stored and the common header is
     * removed.
     */
    public void setToken(String token) {
        this.token = token;
        PrefUtils.setPrefString(MyApplication.getInstance(), "token", token);
        setAuthHeader();
    }

    /**
     * The modules' OkGo requests send the token as a common header, as HttpResposeUtils sends it
     * per request; none while logged out.
     */
    private void setAuthHeader() {
        if (TextUtils.isEmpty(token)) {
            if (OkGo.getInstance().getCommonHeaders() != null) {
                OkGo.getInstance().getCommonHeaders().remove("Authorization");
            }
        } else {
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", "Bearer " + token);
            OkGo.getInstance().addCommonHeaders(headers);
        }
    }

    public User getUser(){
        return userData;
    }

    private void saveUser(User user){
        if(user!=null) {
            // The push alias follows the user id, for example the default "1" when no id was set.
            // A null user skips the alias, but the preferences write below still runs.
            JPushInterface.setAlias(MyApplication.getInstance(), 0, user.getId());
        }
            String json = GsonUtils.json2str(user);
            PrefUtils.setPrefString(MyApplication.getInstance(), "user", json);
    }

    private User readUser(){
        String json =PrefUtils.getPrefString(MyApplication.getInstance(), "user", "");
        User user = null;
        if(!TextUtils.isEmpty(json)){
            // Returns null when nothing was stored, so every getter below falls back to its
            // default while no user is loaded.
            user =GsonUtils.parseJsonWithGson(json, User.class);
        }
        return user;
    }

    public String getSex() {
        return userData!=null?(userData.getSex().equals("1")?"男":userData.getSex().equals("2")?"女":"保密"):"";
    }

    /**
     * Besides answering, this opens LoginActivity when there is no token. FLAG_ACTIVITY_NEW_TASK
     * lets the activity start from a context that is not an activity.
     */
    public boolean isLogin(Context context) {
        boolean isLogin = true;
        if(TextUtils.isEmpty(token)){
            isLogin = false;
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return isLogin;
    }
    public boolean isLogin() {
        boolean isLogin = true;
        if(TextUtils.isEmpty(token)){
            isLogin = false;
        }
        return isLogin;
    }

    public String getPhone() {
        return userData!=null?userData.getPhone():"";
    }

    public String getNick() {
        return userData!=null?userData.getNick():"";
    }

    public  String getDiamond() {
        // Returns "0" both when no user is loaded and when the stored diamond text is empty.
        return userData!=null?(TextUtils.isEmpty(userData.getDiamond())?"0":userData.getDiamond()):"0";
    }


    public String getScore() {
        return userData!=null?userData.getScore():"0";
    }

    public String getHead() {
        return userData!=null?userData.getImg():"";
    }
    public String getId(){
        return userData!=null?userData.getId():"";
    }
    public boolean isKol(){
        return userData!=null&& userData.getIs_kol().equals("3");
    }
    public String getKol(){
        return userData!=null? userData.getIs_kol() :"0";
    }
    public String getRefuse(){
        return userData!=null? userData.getRefuse() :"0";
    }

    /**
     * Changes only the in-memory diamond, so "12.5" plus "3" gives "15.5". Preferences are not
     * rewritten here, so the stored copy keeps the old value until saveUserData writes a user
     * again.
     */
    public void addCPT(String cpt) {
        if(userData!=null){
            float user_cpt = NumUtils.stringToFloat(userData.getDiamond()) + NumUtils.stringToFloat(cpt);
            userData.setDiamond(""+user_cpt);
        }
    }
}
