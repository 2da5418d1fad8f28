/*
 * Serializable profile record: id, nick, image, sign, introduction, two int flags and three
 * counts, each with a plain getter and setter. The class declares FOLLOWED/UNFOLLOWED and
 * IS_V/NOT_V as the values 1 and 0, but nothing in it checks is_v or is_watch against them, so
 * those setters accept any int. The newNumFmt, fansNumFmt and watchNumFmt methods return counts
 * formatted for display by NumUtils, while the getters keep the raw ints. The Fmt methods lack a
 * get prefix, so tools that read properties through getters do not see them.
 */
package com.velsavia.kdproject.component.information.bean;

import com.velsavia.kdproject.utils.NumUtils;

import java.io.Serializable;

public class KolBean implements Serializable {
    private int kol_id;
    private String nick;
    private String img;
    private int is_v;
    private int is_watch;
    private int fans_num;
    private int watch_num;
    private String sign;
    private String introduction;
    private int new_num;


    /**
     * Two pairs of 1/0 constants for the flag fields; code comparing is_watch or is_v against them
     * should use these names, not literals.
     */
    public static final int FOLLOWED = 1, UNFOLLOWED = 0;
    public static final int IS_V = 1, NOT_V = 0;

    public int getKol_id() {
        return kol_id;
    }

    public void setKol_id(int kol_id) {
        this.kol_id = kol_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIs_v() {
        return is_v;
    }

    public void setIs_v(int is_v) {
        this.is_v = is_v;
    }

    public int getIs_watch() {
        return is_watch;
    }

    public void setIs_watch(int is_watch) {
        this.is_watch = is_watch;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(int watch_num) {
        this.watch_num = watch_num;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getNew_num() {
        return new_num;
    }

    public void setNew_num(int new_num) {
        this.new_num = new_num;
    }

    /**
     * Formats new_num through NumUtils.formatSuperNumEng; getNew_num still returns the raw int.
     */
    public String newNumFmt() {
        return NumUtils.formatSuperNumEng(new_num);
    }

    public String fansNumFmt() {
        return NumUtils.formatSuperNumEng(fans_num);
    }

    public String watchNumFmt() {
        return NumUtils.formatSuperNumEng(watch_num);
    }

}
