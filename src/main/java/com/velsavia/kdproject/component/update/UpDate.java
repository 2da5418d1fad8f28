package com.velsavia.kdproject.component.update;

/**
 * The latest version the server announces: its version code, whether the update is forced ("1"),
 * and where the package downloads from.
 */
public class UpDate {
    private int version;
    private String is_update = "";
    private String url = "";

    public int getVersion() {
        return version;
    }

    public String getIs_update() {
        return is_update;
    }

    public String getUrl() {
        return url;
    }
}
