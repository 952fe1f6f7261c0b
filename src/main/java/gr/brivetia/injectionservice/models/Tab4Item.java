package gr.brivetia.injectionservice.models;

/**
 * An item of the settings' Tab4 list. The date is shown as given.
 */
public class Tab4Item {
    private String date;
    private String title;
    private String titleEl;
    private String content;
    private String contentEl;

    public String getDate() { return date; }
    public String getTitle() { return title; }
    public String getTitleEl() { return titleEl; }
    public String getContent() { return content; }
    public String getContentEl() { return contentEl; }
}
