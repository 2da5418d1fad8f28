/*
 * Holds the signed-in user's profile as strings, each defaulting to empty text except id.
 * UserManager writes it to preferences as JSON through GsonUtils and rebuilds it from there when
 * it is constructed. UserManager reads these fields with fallback values for when no user is
 * loaded.
 */
package com.velsavia.kdproject.manager;

public class User {
    /**
     * Defaults to "1"; UserManager.saveUser passes this value to JPush as the push alias.
     */
    private String id = "1";
    private String qq_id = "";//qq登录id
    private String sina_id = "";//微博登录id
    private String wechat_uid = "";//微信登录id
    private String qq_nick = "";
    private String sina_nick = "";
    private String wechat_nick = "";

    private String phone = "";//手机号码
    private String nick = "";//昵称
    private String img = "";//头像地址
    /**
     * UserManager.getSex shows 保密 for anything other than "1" or "2", including empty text.
     */
    private String sex = "";//性别 1:男 2：女
    private String system_type = "";//系统类型
    private String device_token = "";
    /**
     * UserManager.getScore returns this text as is, so an empty score stays empty; "0" is used
     * only when no user is loaded.
     */
    private String score = "";//积分
    /**
     * The KOL review state: "0" none, "1" pending, "2" refused, "3" approved (KolDetailActivity).
     * UserManager.isKol matches exactly "3"; any other text means no.
     */
    private String is_kol = "";//是否能投稿  3：是
    /**
     * UserManager.addCPT parses this as a float and writes it back in float form, so "10" plus "5"
     * becomes "15.0". UserManager.getDiamond shows "0" when it is empty.
     */
    private String diamond = "";//diamond币

    private String email = "";//邮箱
    /**
     * UserManager.getRefuse returns this unchanged, or "0" when no user is loaded.
     */
    private String refuse = "";//申请kol被拒绝原因
    private String introduction = "";
    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getQq_nick() {
        return qq_nick;
    }

    public void setQq_nick(String qq_nick) {
        this.qq_nick = qq_nick;
    }

    public String getSina_nick() {
        return sina_nick;
    }

    public void setSina_nick(String sina_nick) {
        this.sina_nick = sina_nick;
    }

    public String getWechat_nick() {
        return wechat_nick;
    }

    public void setWechat_nick(String wechat_nick) {
        this.wechat_nick = wechat_nick;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getIs_kol() {
        return is_kol;
    }

    public void setIs_kol(String is_kol) {
        this.is_kol = is_kol;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQq_id() {
        return qq_id;
    }

    public String getSina_id() {
        return sina_id;
    }

    public String getWechat_uid() {
        return wechat_uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getNick() {
        return nick;
    }

    public String getImg() {
        return img;
    }

    public String getSex() {
        return sex;
    }

    public String getSystem_type() {
        return system_type;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getEmail() {
        return email;
    }

    public String getScore() {
        return score;
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
    }

    public void setSina_id(String sina_id) {
        this.sina_id = sina_id;
    }

    public void setWechat_uid(String wechat_uid) {
        this.wechat_uid = wechat_uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSystem_type(String system_type) {
        this.system_type = system_type;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
