package com.velsavia.kdproject.component.information.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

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
        @DatabaseField(columnName = "browse_at")
        private String browse_at;

        public int getId() {
            return id;
        }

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

        public void setLike_num(int like_num) {
            this.like_num = like_num;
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
