/*
 * Carries one album entry between the code that builds album lists and the code that shows them;
 * it only stores and returns values, with no checks or derived fields. The three-argument
 * constructor fills the folder path, count and cover, and leaves title and url null and position 0
 * until their setters run.
 */
package com.dorreto.component;

/**
 * Plain holder for an album entry: a folder (or the "latest images" label), its image count and
 * cover image. Position stays 0 until setPosition is called.
 */
public class AlbumInfo {
    private String title;
    private String url;
    private int position;
    private String dirPath;
    private int imageCount;
    private String coverPath;

    public AlbumInfo() {
    }

    /**
     * Nothing is checked here: a null path or cover, or a negative count, is stored exactly as
     * given.
     */
    public AlbumInfo(String dirPath, int imageCount, String coverPath) {
        this.dirPath = dirPath;
        this.imageCount = imageCount;
        this.coverPath = coverPath;
    }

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

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
