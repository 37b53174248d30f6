package org.norvitia.buspay.model;

/**
 * One menu row: an icon and a title, given as text or as a string resource.
 */
public class Menu {
    private int icon;
    private int titleId;
    private String title;

    public Menu(int icon, int titleId) {
        this.icon = icon;
        this.titleId = titleId;
    }

    public Menu(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
