/*
 * ORMLite entity for table tb_self_coin, holding one saved watchlist entry keyed by a string id.
 * Besides a name and a sort index, it stores three int flags, each with its own constants: abort,
 * selected (new beans start at COIN_ADD) and editable (new beans start at COIN_EDIT_ENABLE).
 */
package com.velsavia.kdproject.component.addSelfCoin.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *  description: 自选 <br/>
 */

@DatabaseTable(tableName = "tb_self_coin")
public class AddSelfBean {
    /**
     * The constant pairs reuse 0 and 1; for example, COIN_REMOVE and COIN_ABORTED are both 0, so a
     * value means something only in its own column.
     */
    public static final int COIN_REMOVE = 0;

    public static final int COIN_ADD = 1;

    public static final int COIN_ABORTED = 0;

    public static final int COIN_UNABORTED = 1;

    public static final int COIN_EDIT_ENABLE = 1;

    public static final int COIN_EDIT_UNABLE = 0;

    /**
     * 此id为交易所id+交易对id
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "abort")
    private int is_abort;

    @DatabaseField(columnName = "selected")
    private int is_selected = COIN_ADD;

    @DatabaseField(columnName = "index")
    private int index;

    @DatabaseField(columnName = "editable")
    private int editable = COIN_EDIT_ENABLE;

    @DatabaseField(columnName = "androidKey")
    private String androidKey;

    public String getAndroidKey() {
        // Null and empty both come back as "", so callers never get null from this getter.
        return TextUtils.isEmpty(androidKey)?"":androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by id alone, so two beans with the same id but different flags or index
        // count as equal in list lookups such as contains or remove.
        return obj != null && obj instanceof AddSelfBean && ((obj == this) || (id.equals(((AddSelfBean) obj).getId())));
    }
}
