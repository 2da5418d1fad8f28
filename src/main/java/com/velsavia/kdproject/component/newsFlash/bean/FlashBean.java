/*
 * Holds per-item state for a news flash list: the like flag as an int, whether the item is
 * expanded, and whether it can be expanded at all. A new instance starts collapsed and not
 * expandable.
 */
package com.velsavia.kdproject.component.newsFlash.bean;

/**
 * 快讯信息类，点赞使用
 */
public class FlashBean {

    private int is_zan;
    private boolean isExpand;
    private boolean canExpand;

    public FlashBean() {
        isExpand = false;
        canExpand = false;
    }
    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }
}
