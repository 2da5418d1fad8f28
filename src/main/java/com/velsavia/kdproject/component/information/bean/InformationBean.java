/*
 * Models a page of articles and the article rows inside it. A DataBean is either filled field by
 * field or copied from a detail screen's ArticleDetailBean; it is shown in lists and saved to
 * tb_browse_history through its annotated fields. Its push methods and the static shared helpers
 * link each row to one cached ArticleBeanEvent per article id in ThmbUpManager and one cached
 * KolBean per kol_id in KolFollowManager, writing the row's newest flags into that shared object.
 * Transient fields keep these shared and parsed objects out of Java serialization.
 */
package com.velsavia.kdproject.component.information.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean;
import com.velsavia.kdproject.component.information.ThmbUpManager;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.utils.NumUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A page of articles.
 */
public class InformationBean {
    private List<DataBean> data;
    private int total;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One article; also a row of the browse history table. resources_type: 0 news, 1 ad, 2 holder,
     * 3 a row of recommended KOLs. release_date is Unix seconds as text.
     */
    @DatabaseTable(tableName = "tb_browse_history")
    public static class DataBean implements Serializable {
        /**
         * id is the table key, so one article id can only ever have one history row.
         */
        @DatabaseField(id = true)
        private int id;
        @DatabaseField
        private int kol_id;
        @DatabaseField
        private String title;
        @DatabaseField
        private String author;
        @DatabaseField
        private String author_img;
        @DatabaseField
        private String cover;
        @DatabaseField
        private String content;
        @DatabaseField
        private String release_date;
        @DatabaseField
        private String updated_at;
        @DatabaseField
        private int pv;
        @DatabaseField
        private int like_num;
        @DatabaseField
        private int is_zan;
        @DatabaseField
        private int is_watch;
        @DatabaseField
        private int is_hot;
        @DatabaseField
        private int is_v;
        @DatabaseField
        private int is_video;
        private int is_top;
        private int resources_type;
        private String editor_name;
        private String editor_replay;
        private String translate;
        private List<String> gallery;
        private Object listStr;
        /**
         * Neither constructor sets browse_at; it stays null until setBrowse_at is called.
         */
        @DatabaseField(columnName = "browse_at")
        private String browse_at;
        /**
         * Not stored either, so a row read from history starts with hasVisit false.
         */
        private boolean hasVisit;

        /** Shared per-article like state and per-author follow state (see the push methods). */
        private transient ArticleBeanEvent articleBeanEvent;
        private transient KolBean kolBean;
        /** A KOL row's listStr and an ad row's listStr, parsed once by the list adapter. */
        private transient List<KolBean> kolBeanList;
        private transient TopAdsBean topAdsBean;

        /**
         * ORMLite creates rows through this no-argument constructor. It must stay written out,
         * because the other constructor would otherwise remove the implicit one.
         */
        public DataBean() {
        }

        /** The article a detail screen shows, as a browse history row. */
        public DataBean(ArticleDetailBean bean) {
            // Copies only what both classes share; updated_at, is_hot, is_video, is_top,
            // resources_type and the other list-only fields keep their defaults.
            id = bean.getId();
            kol_id = bean.getKol_id();
            title = bean.getTitle();
            author = bean.getAuthor();
            author_img = bean.getAuthor_img();
            cover = bean.getCover();
            // news_content may be null, in which case the row gets a null body instead of failing.
            content = bean.getNews_content() == null ? null : bean.getNews_content().getContent();
            release_date = bean.getRelease_date();
            pv = bean.getPv();
            like_num = bean.getLike_num();
            is_zan = bean.getIs_zan();
            is_watch = bean.getIs_watch();
            is_v = bean.getIs_v();
        }

        /**
         * Shares one like state per article with every list and the detail screen: the cached
         * event (made and cached on first sight) takes this row's like flag, like count and views.
         */
        public void pushArticleBeanEvent() {
            // The event is shared, so the last pusher wins. If a list row with like_num 5 pushes
            // and then the detail screen pushes 6, this row's event also shows 6, while its own
            // like_num field stays 5.
            articleBeanEvent = sharedArticleBeanEvent(id, is_zan, like_num, pv);
        }

        /**
         * Shares one author per kol_id with every list: the cached KolBean (made from this row's
         * author on first sight) takes this row's follow flag.
         */
        public void pushKolBean() {
            // fans_num 0 is used only when this row creates the KolBean, since list rows carry no
            // fans count. An author first cached from a row shows 0 fans until something sets it.
            kolBean = sharedKolBean(kol_id, author, author_img, is_v, 0, is_watch);
        }

        /** The article's like state that every screen shows, made and cached on first sight. */
        public static ArticleBeanEvent sharedArticleBeanEvent(int id, int is_zan, int like_num, int pv) {
            // Looks up the cached event by article id; null means no screen has seen this article
            // yet.
            ArticleBeanEvent event = ThmbUpManager.Companion.get().getArticleBeanEvent(id);
            if (event == null) {
                event = new ArticleBeanEvent();
                event.setArticleId(id);
                ThmbUpManager.Companion.get().push(event);
            }
            // Set on found and new events alike, so every holder of the event sees these newest
            // values at once.
            event.setIs_zan(is_zan);
            event.setLikeNum(like_num);
            event.setPv(pv);
            return event;
        }

        /** The author that every screen shows, made from these values and cached on first sight. */
        public static KolBean sharedKolBean(int kol_id, String nick, String img, int is_v, int fans_num, int is_watch) {
            // An author already cached keeps its first nick, img, is_v and fans_num; only is_watch
            // below is overwritten.
            KolBean kol = KolFollowManager.Companion.get().getKol(kol_id);
            if (kol == null) {
                kol = new KolBean();
                kol.setKol_id(kol_id);
                kol.setNick(nick);
                kol.setImg(img);
                kol.setIs_v(is_v);
                kol.setFans_num(fans_num);
                KolFollowManager.Companion.get().push(kol);
            }
            kol.setIs_watch(is_watch);
            return kol;
        }

        public ArticleBeanEvent getArticleBeanEvent() {
            return articleBeanEvent;
        }

        public KolBean getKolBean() {
            return kolBean;
        }

        public List<KolBean> getKolBeanList() {
            return kolBeanList;
        }

        /**
         * Transient like the shared objects, so the parsed list is neither stored nor serialized
         * and must be parsed again for a new copy of the row.
         */
        public void setKolBeanList(List<KolBean> kolBeanList) {
            this.kolBeanList = kolBeanList;
        }

        public TopAdsBean getTopAdsBean() {
            return topAdsBean;
        }

        public void setTopAdsBean(TopAdsBean topAdsBean) {
            this.topAdsBean = topAdsBean;
        }

        public boolean isHasVisit() {
            return hasVisit;
        }

        public void setHasVisit(boolean hasVisit) {
            this.hasVisit = hasVisit;
        }

        /** The start of the body as plain text. */
        public String getContentBrief() {
            return NumUtils.cutString(content);
        }

        public String getLikeNumFmt() {
            return NumUtils.formatSuperNumEng(like_num);
        }

        public int getId() {
            return id;
        }

        /**
         * Changing id changes which history row a save of this object refers to.
         */
        public void setId(int id) {
            this.id = id;
        }

        public int getKol_id() {
            return kol_id;
        }

        public void setKol_id(int kol_id) {
            this.kol_id = kol_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthor_img() {
            return author_img;
        }

        public void setAuthor_img(String author_img) {
            this.author_img = author_img;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRelease_date() {
            return release_date;
        }

        public void setRelease_date(String release_date) {
            this.release_date = release_date;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Changes only this row's count; the shared ArticleBeanEvent keeps its value until
         * pushArticleBeanEvent runs again.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_zan() {
            return is_zan;
        }

        /**
         * Changes only this row's flag; the shared ArticleBeanEvent keeps its value until
         * pushArticleBeanEvent runs again.
         */
        public void setIs_zan(int is_zan) {
            this.is_zan = is_zan;
        }

        public int getIs_watch() {
            return is_watch;
        }

        /**
         * Likewise changes only this row's flag; the shared KolBean changes on the next
         * pushKolBean.
         */
        public void setIs_watch(int is_watch) {
            this.is_watch = is_watch;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public int getIs_v() {
            return is_v;
        }

        public void setIs_v(int is_v) {
            this.is_v = is_v;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public int getResources_type() {
            return resources_type;
        }

        public void setResources_type(int resources_type) {
            this.resources_type = resources_type;
        }

        public String getEditor_name() {
            return editor_name;
        }

        public void setEditor_name(String editor_name) {
            this.editor_name = editor_name;
        }

        public String getEditor_replay() {
            return editor_replay;
        }

        public void setEditor_replay(String editor_replay) {
            this.editor_replay = editor_replay;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public List<String> getGallery() {
            return gallery;
        }

        public void setGallery(List<String> gallery) {
            this.gallery = gallery;
        }

        /**
         * Typed Object because its shape depends on resources_type: a KOL row (3) and an ad row
         * (1) hold different data.
         */
        public Object getListStr() {
            return listStr;
        }

        public void setListStr(Object listStr) {
            this.listStr = listStr;
        }

        public String getBrowse_at() {
            return browse_at;
        }

        public void setBrowse_at(String browse_at) {
            this.browse_at = browse_at;
        }
    }
}
