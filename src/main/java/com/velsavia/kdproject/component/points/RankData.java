package com.velsavia.kdproject.component.points;

/**
 * One row of the points ranking.
 */
public class RankData {
    private String nick = "";
    private String score_sum = "";
    /**
     * 1 when the user is a verified creator.
     */
    private int is_v;
    private String img = "";

    public String getNick() {
        return nick;
    }

    public String getScore_sum() {
        return score_sum;
    }

    public int getIs_v() {
        return is_v;
    }

    public String getImg() {
        return img;
    }
}
