/*
 * Holds one news item as received: an image URL, a title and content each with an El twin, and a
 * creation date; there are no setters.
 */
package gr.brivetia.injectionservice.models;

/**
 * A news item. dateCreated reads like "Mon Mar 01 2021 10:00:00 GMT+0200".
 */
public class Tab2Item {
    private String imgUrl;
    private String title;
    private String titleEl;
    private String content;
    private String contentEl;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String dateCreated;

    public String getImgUrl() { return imgUrl; }
    public String getTitle() { return title; }
    public String getTitleEl() { return titleEl; }
    public String getContent() { return content; }
    public String getContentEl() { return contentEl; }
    public String getDateCreated() { return dateCreated; }
}
