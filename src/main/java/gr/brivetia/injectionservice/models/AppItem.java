/*
 * Data holder for one AppItem: a title, an image URL, three floater texts, a calendar span, a list
 * of AppItemRecyEntry and a list of AppItemStat. Every text has an El counterpart. Setters exist
 * only for the id, the user id, the entries and the stats. AddAppItemRecyEntryActivity uses them
 * to build a request carrying just those fields, and to store the entries that come back.
 */
package gr.brivetia.injectionservice.models;

import java.util.List;

/**
 * One of the customer's vehicles: its texts (each with an El twin), calendar reminder, entries and
 * stats.
 */
public class AppItem {
    private String id;
    private String userId;
    private String recyTitle;
    private String recyTitleEl;
    private String imgUrl;
    private String floaterText1;
    private String floaterText1El;
    private String floaterText2;
    private String floaterText2El;
    private String floaterText3;
    private String floaterText3El;
    /**
     * Held as a long, so it is 0 when nothing sets it.
     */
    private long calendarStartUnixMillis;
    private long calendarEndUnixMillis;
    private String calendarIntentTitle;
    private String calendarIntentTitleEl;
    /**
     * Null unless it is set or filled in; there is no default list.
     */
    private List<AppItemRecyEntry> recyEntries;
    private List<AppItemStat> stats;

    public String getId() { return id; }
    /**
     * Set when building a request from an existing item, together with the user id.
     */
    public void setId(String id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRecyTitle() { return recyTitle; }
    public String getRecyTitleEl() { return recyTitleEl; }
    public String getImgUrl() { return imgUrl; }
    public String getFloaterText1() { return floaterText1; }
    public String getFloaterText1El() { return floaterText1El; }
    public String getFloaterText2() { return floaterText2; }
    public String getFloaterText2El() { return floaterText2El; }
    public String getFloaterText3() { return floaterText3; }
    public String getFloaterText3El() { return floaterText3El; }
    public long getCalendarStartUnixMillis() { return calendarStartUnixMillis; }
    public long getCalendarEndUnixMillis() { return calendarEndUnixMillis; }
    public String getCalendarIntentTitle() { return calendarIntentTitle; }
    public String getCalendarIntentTitleEl() { return calendarIntentTitleEl; }
    public List<AppItemRecyEntry> getRecyEntries() { return recyEntries; }
    /**
     * Stores the reference as given, without copying it.
     */
    public void setRecyEntries(List<AppItemRecyEntry> recyEntries) { this.recyEntries = recyEntries; }
    public List<AppItemStat> getStats() { return stats; }
    public void setStats(List<AppItemStat> stats) { this.stats = stats; }
}
