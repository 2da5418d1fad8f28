/*
 * Holds a channel category with its channels in child. Each CategoryChildBean is also an ORMLite
 * row of tb_category, so the same objects that carry channels in memory are written to and read
 * from the table through their annotated fields.
 */
package com.velsavia.kdproject.component.information.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A channel category and its channels.
 */
public class CategoryBean {
    /**
     * No list is made by default, so child is null until something fills it.
     */
    private List<CategoryChildBean> child;

    public List<CategoryChildBean> getChild() {
        return child;
    }

    /**
     * A channel; also a row of the channel table. parent_id 1: information channels, 2: news tabs.
     */
    @DatabaseTable(tableName = "tb_category")
    public static class CategoryChildBean {
        /**
         * id is the table key, so two channels with one id are one row. ORMLite builds rows
         * through the implicit no-argument constructor, which adding any constructor with
         * arguments would remove.
         */
        @DatabaseField(id = true)
        private int id;
        @DatabaseField
        private String name;
        @DatabaseField
        private int parent_id;
        @DatabaseField(columnName = "index")
        private int index;
        @DatabaseField
        private int is_abort;
        @DatabaseField
        private int is_selected;
        @DatabaseField
        private int editable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIs_abort() {
            return is_abort;
        }

        public void setIs_abort(int is_abort) {
            this.is_abort = is_abort;
        }

        public int getIs_selected() {
            return is_selected;
        }

        public void setIs_selected(int is_selected) {
            this.is_selected = is_selected;
        }

        public int getEditable() {
            return editable;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }
    }
}
