/*
 * Pairs a title string with an int res, both public and set once by the constructor.
 */
package com.velsavia.kdproject.component.menu;

public class ShareData {
    public String title;
    public int res;
    public ShareData(String title,int res){
        this.title = title;
        this.res = res;
    }
}
