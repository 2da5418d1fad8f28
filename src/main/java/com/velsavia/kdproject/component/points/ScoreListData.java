/*
 * Wraps the points records under data. Each ScoreData row holds the record's time, name and score
 * as strings, each empty by default.
 */
package com.velsavia.kdproject.component.points;

import java.util.List;

/**
 * The user's points records, newest first.
 */
public class ScoreListData {
    /**
     * This field has no initializer, unlike the row fields, so getData returns null until a value
     * is set.
     */
    private List<ScoreData> data;

    public List<ScoreData> getData() {
        return data;
    }

    public static class ScoreData {
        private String created_at = "";
        private String name = "";
        private String score = "";

        public String getCreated_at() {
            return created_at;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }
    }
}
