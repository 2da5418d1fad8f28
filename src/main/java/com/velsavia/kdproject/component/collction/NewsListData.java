package com.velsavia.kdproject.component.collction;

import com.velsavia.kdproject.component.information.bean.InformationBean;

import java.util.List;

/**
 * A page of the user's favourites: each row holds its article.
 */
public class NewsListData {
    private List<NewsData> data;
    private int total;

    public List<NewsData> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class NewsData {
        private InformationBean.DataBean news;

        public InformationBean.DataBean getNews() {
            return news;
        }
    }
}
