/*
 * Carries one article's id, like state, like count and view count, plus two boolean flags. It
 * implements Serializable, so any field added must be serializable too. Raw getters return the
 * ints, and the Fmt getters return display text from NumUtils.
 */
package com.velsavia.kdproject.component.information.bean;

import com.velsavia.kdproject.utils.NumUtils;

import java.io.Serializable;

public class ArticleBeanEvent implements Serializable{
    private int articleId;
    private int is_zan;
    private int likeNum;
    private int pv;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean hasVisit = false;
    private boolean zanConsumed = false;

    public boolean isZanConsumed() {
        return zanConsumed;
    }

    public void setZanConsumed(boolean zanConsumed) {
        this.zanConsumed = zanConsumed;
    }

    public boolean isHasVisit() {
        return hasVisit;
    }

    public void setHasVisit(boolean hasVisit) {
        this.hasVisit = hasVisit;
    }

    public int getPv() {
        return pv;
    }

    /**
     * Formats the raw count through NumUtils; use getPv when a number is needed.
     */
    public String getPvFmt()
    {
        return NumUtils.formatSuperNumEng(pv);
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Same formatting as getPvFmt, applied to likeNum.
     */
    public String getLikeNumFmt() {
        return NumUtils.formatSuperNumEng(likeNum);
    }
}
