package com.velsavia.kdproject.component.articleDetail.bean;

import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.utils.NumUtils;

/**
 * One article as the detail screen shows it: the list fields plus the author's fans, the
 * favourite flag, the reading reward (score), the share link and the HTML body in news_content.
 */
public class ArticleDetailBean {
    private int id;
    private int kol_id;
    private String title;
    private String author;
    private String author_img;
    private String cover;
    private String release_date;
    private String share_url;
    private int pv;
    private int like_num;
    private int is_zan;
    private int is_watch;
    private int is_v;
    private int is_favors;
    private int fans_num;
    private int score;
    private NewsContent news_content;

    private transient ArticleBeanEvent articleBeanEvent;
    private transient KolBean kolBean;

    public int getId() {
        return id;
    }

    public int getKol_id() {
        return kol_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public String getCover() {
        return cover;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getPv() {
        return pv;
    }

    public String getPvFmt() {
        return NumUtils.formatSuperNumEng(pv);
    }

    public int getLike_num() {
        return like_num;
    }

    public String getLikeNumFmt() {
        return NumUtils.formatSuperNumEng(like_num);
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public int getIs_watch() {
        return is_watch;
    }

    public int getIs_v() {
        return is_v;
    }

    public int getIs_favors() {
        return is_favors;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getScore() {
        return score;
    }

    public NewsContent getNews_content() {
        return news_content;
    }

    public ArticleBeanEvent getArticleBeanEvent() {
        return articleBeanEvent;
    }

    public KolBean getKolBean() {
        return kolBean;
    }

    /**
     * Shares one like state per article with every list: the cached event (made and cached on
     * first sight) takes this article's like flag, like count and page views.
     */
    public void pushArticleBeanEvent() {
        articleBeanEvent = InformationBean.DataBean.sharedArticleBeanEvent(id, is_zan, like_num, pv);
    }

    /**
     * Shares one author per kol_id with every list: the cached KolBean (made from this article's
     * author on first sight) takes this article's follow flag.
     */
    public void pushKolBean() {
        kolBean = InformationBean.DataBean.sharedKolBean(kol_id, author, author_img, is_v, fans_num, is_watch);
    }

    public static class NewsContent {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
