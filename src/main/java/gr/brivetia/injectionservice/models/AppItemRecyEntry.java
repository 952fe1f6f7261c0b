/*
 * Holds one AppItemRecyEntry: an optional icon URL, a heading, three title-and-content pairs, a
 * list of detail lines and image URLs, each text with an El counterpart.
 * AddAppItemRecyEntryActivity fills the three titles from the settings and the contents from its
 * form, writing the same value into both languages. The heading, the icon and the images have no
 * setters, so an entry built on the device keeps their defaults.
 */
package gr.brivetia.injectionservice.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry in a vehicle's history. Text 1 holds its date as dd/MM/yyyy. Every text has an El
 * twin; empty defaults keep an entry built on the device safe to show.
 */
public class AppItemRecyEntry {
    /**
     * The only field without a default, so it stays null unless it is set or filled in.
     */
    private String iconUrl;
    /**
     * Empty-string defaults let screens call setText on a field nobody set without getting null.
     */
    private String textTitle = "";
    private String textTitleEl = "";
    private String text1Title = "";
    private String text1TitleEl = "";
    /**
     * The date string; AddAppItemRecyEntryActivity writes it as dd/MM/yyyy.
     */
    private String text1Content = "";
    private String text1ContentEl = "";
    private String text2Title = "";
    private String text2TitleEl = "";
    private String text2Content = "";
    private String text2ContentEl = "";
    private String text3Title = "";
    private String text3TitleEl = "";
    private String text3Content = "";
    private String text3ContentEl = "";
    /**
     * Starts as an empty list; setExtraDetails replaces it with the caller's list without copying
     * it.
     */
    private List<String> extraDetails = new ArrayList<>();
    private List<String> extraDetailsEl = new ArrayList<>();
    /**
     * Empty by default and without a setter, so an entry built on the device never carries images.
     */
    private List<String> images = new ArrayList<>();

    public String getIconUrl() { return iconUrl; }
    public String getTextTitle() { return textTitle; }
    public String getTextTitleEl() { return textTitleEl; }
    public String getText1Title() { return text1Title; }
    public void setText1Title(String text1Title) { this.text1Title = text1Title; }
    public String getText1TitleEl() { return text1TitleEl; }
    public void setText1TitleEl(String text1TitleEl) { this.text1TitleEl = text1TitleEl; }
    public String getText1Content() { return text1Content; }
    public void setText1Content(String text1Content) { this.text1Content = text1Content; }
    public String getText1ContentEl() { return text1ContentEl; }
    public void setText1ContentEl(String text1ContentEl) { this.text1ContentEl = text1ContentEl; }
    public String getText2Title() { return text2Title; }
    public void setText2Title(String text2Title) { this.text2Title = text2Title; }
    public String getText2TitleEl() { return text2TitleEl; }
    public void setText2TitleEl(String text2TitleEl) { this.text2TitleEl = text2TitleEl; }
    public String getText2Content() { return text2Content; }
    public void setText2Content(String text2Content) { this.text2Content = text2Content; }
    public String getText2ContentEl() { return text2ContentEl; }
    public void setText2ContentEl(String text2ContentEl) { this.text2ContentEl = text2ContentEl; }
    public String getText3Title() { return text3Title; }
    public void setText3Title(String text3Title) { this.text3Title = text3Title; }
    public String getText3TitleEl() { return text3TitleEl; }
    public void setText3TitleEl(String text3TitleEl) { this.text3TitleEl = text3TitleEl; }
    public String getText3Content() { return text3Content; }
    public void setText3Content(String text3Content) { this.text3Content = text3Content; }
    public String getText3ContentEl() { return text3ContentEl; }
    public void setText3ContentEl(String text3ContentEl) { this.text3ContentEl = text3ContentEl; }
    public List<String> getExtraDetails() { return extraDetails; }
    public void setExtraDetails(List<String> extraDetails) { this.extraDetails = extraDetails; }
    public List<String> getExtraDetailsEl() { return extraDetailsEl; }
    public void setExtraDetailsEl(List<String> extraDetailsEl) { this.extraDetailsEl = extraDetailsEl; }
    /**
     * Returns the live list, so changes through it reach this entry.
     */
    public List<String> getImages() { return images; }
}
