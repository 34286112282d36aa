package com.dorreto.component;

/**
 * Plain holder for an album entry. Position stays 0 until setPosition is called.
 */
public class AlbumInfo {
    private String title;
    private String url;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
