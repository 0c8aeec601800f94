package com.peldaro.ifensiapp.bean;

/**
 * A picture folder (dir, cover, picture count) or one picture in it (dir plus file name), as listed
 * by the multi-image pickers. Setting the dir also names the entry after its last path segment.
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private boolean choose;
    private long modified;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        if (dir != null) {
            this.name = dir.substring(dir.lastIndexOf('/') + 1);
        }
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
