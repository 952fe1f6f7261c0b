/*
 * Holds the shop's look and wording as one flat object whose fields mostly start with defaults. A
 * Settings made with new, or read by Gson from JSON that lacks some keys, still answers each
 * getter. Colours are "#RRGGBB" strings, most texts pair a plain field with an El twin, image URLs
 * have no default, the drawer flags start true and the Tab4 list starts empty. There are no
 * setters, so holders can read but not change the scalar fields; the Tab4 list is the exception,
 * because its getter hands out the list itself.
 */
package gr.brivetia.injectionservice.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's settings as the backend serves them: colours, texts (with their El twins), image URLs,
 * drawer flags and the Tab4 items. The defaults let the app run before any settings are fetched.
 */
public class Settings {
    /**
     * Colour defaults, each a "#RRGGBB" string. Gson fills fields by matching JSON keys to these
     * exact names, so a renamed field is no longer filled from fetched or stored JSON and quietly
     * keeps its default. Missing keys keep their defaults one by one: JSON holding only
     * colorPrimary changes getColorPrimary(), while getColorToolbarBg() still returns "#263238".
     */
    private String colorToolbarBg = "#263238";
    private String colorToolbarText = "#FFFFFF";
    /**
     * Several defaults repeat, such as colorPrimary, colorButton and colorNavDrawerIcon. Each is
     * still its own field, so settings can give them different values.
     */
    private String colorPrimary = "#2E7D32";
    private String colorPrimaryDark = "#1B5E20";
    private String colorWhite = "#FFFFFF";
    private String colorText = "#212121";
    private String colorTextDisabled = "#9E9E9E";
    private String colorButton = "#2E7D32";
    private String colorButtonText = "#FFFFFF";
    private String colorBtmNavActive = "#FFFFFF";
    private String colorBtmNavInctive = "#A5D6A7";
    private String colorContactBg = "#FFFFFF";
    private String colorNavDrawer = "#FFFFFF";
    private String colorNavDrawerHeader = "#263238";
    private String colorNavDrawerIcon = "#2E7D32";
    private String colorNavDrawerText = "#212121";
    /**
     * Texts start empty rather than null, so each text getter returns a string even before
     * settings arrive. Most come as a plain field plus an El twin with the same name and El
     * appended. The fields without a twin are textAddAppItemRecyEntryTitle1Hint, textContactEmail,
     * textContactPhone and textContactWebsite.
     */
    private String textAddAppItemRecyEntryExtraDetailsHint = "";
    private String textAddAppItemRecyEntryExtraDetailsHintEl = "";
    private String textAddAppItemRecyEntryTitle = "";
    private String textAddAppItemRecyEntryTitle1 = "";
    private String textAddAppItemRecyEntryTitle1El = "";
    private String textAddAppItemRecyEntryTitle1Hint = "";
    private String textAddAppItemRecyEntryTitle2 = "";
    private String textAddAppItemRecyEntryTitle2El = "";
    private String textAddAppItemRecyEntryTitle3 = "";
    private String textAddAppItemRecyEntryTitle3El = "";
    private String textAddAppItemRecyEntryTitleEl = "";
    private String textAppItemDetailsBtn = "";
    private String textAppItemDetailsBtnEl = "";
    private String textAppItemDetailsFloater1 = "";
    private String textAppItemDetailsFloater1El = "";
    private String textAppItemDetailsFloater2 = "";
    private String textAppItemDetailsFloater2El = "";
    private String textAppItemDetailsFloater3 = "";
    private String textAppItemDetailsFloater3El = "";
    private String textAppItemDetailsRecyTitle = "";
    private String textAppItemDetailsRecyTitleEl = "";
    private String textAppItemRecyEntryDetailsActivityToolbar = "";
    private String textAppItemRecyEntryDetailsActivityToolbarEl = "";
    private String textAppItemRecyStatsActivityToolbar = "";
    private String textAppItemRecyStatsActivityToolbarEl = "";
    /**
     * The four bottom-navigation labels each have an El twin and match the four image URL fields
     * below by number.
     */
    private String textBottomNav1 = "";
    private String textBottomNav1El = "";
    private String textBottomNav2 = "";
    private String textBottomNav2El = "";
    private String textBottomNav3 = "";
    private String textBottomNav3El = "";
    private String textBottomNav4 = "";
    private String textBottomNav4El = "";
    private String textBtmNav1RecyTitle = "";
    private String textBtmNav1RecyTitleEl = "";
    private String textContactAddress = "";
    private String textContactAddressEl = "";
    private String textContactEmail = "";
    private String textContactPhone = "";
    private String textContactSchedule = "";
    private String textContactScheduleEl = "";
    private String textContactWebsite = "";
    private String textNotification = "";
    private String textNotificationEl = "";
    /**
     * textPp and textTos have companion flags, ppHtml and tosHtml, declared below and false by
     * default.
     */
    private String textPp = "";
    private String textPpEl = "";
    private String textPrimaryToolbar = "";
    private String textPrimaryToolbarEl = "";
    private String textSignup = "";
    private String textSignupEl = "";
    private String textTos = "";
    private String textTosEl = "";
    /**
     * Image URLs have no initializer, so they stay null until settings carrying them are read.
     * Anything loading these images must cope with null.
     */
    private String bottomNav1ImageUrl;
    private String bottomNav2ImageUrl;
    private String bottomNav3ImageUrl;
    private String bottomNav4ImageUrl;
    private String navHeaderImageUrl;
    /**
     * All six drawer flags start true, so before any settings every one reads enabled. An entry
     * turns off only when the settings in use carry false for it.
     */
    private boolean navHomeEnabled = true;
    private boolean navLogoutEnabled = true;
    private boolean navPpEnabled = true;
    private boolean navProfileEnabled = true;
    private boolean navSettingsEnabled = true;
    private boolean navTosEnabled = true;
    /**
     * Both start false, and each goes with the text field of the same topic above.
     */
    private boolean ppHtml = false;
    private boolean tosHtml = false;
    /**
     * Starts as an empty ArrayList rather than null, so looping over getTab4Items() before
     * settings arrive simply runs zero times.
     */
    private List<Tab4Item> tab4Items = new ArrayList<>();

    /**
     * Colour getters return the stored strings untouched. Nothing here parses or checks them, so a
     * malformed value reaches whoever parses it.
     */
    public String getColorToolbarBg() { return colorToolbarBg; }
    public String getColorToolbarText() { return colorToolbarText; }
    public String getColorPrimary() { return colorPrimary; }
    public String getColorPrimaryDark() { return colorPrimaryDark; }
    public String getColorWhite() { return colorWhite; }
    public String getColorText() { return colorText; }
    public String getColorTextDisabled() { return colorTextDisabled; }
    public String getColorButton() { return colorButton; }
    public String getColorButtonText() { return colorButtonText; }
    public String getColorBtmNavActive() { return colorBtmNavActive; }
    public String getColorBtmNavInctive() { return colorBtmNavInctive; }
    public String getColorContactBg() { return colorContactBg; }
    public String getColorNavDrawer() { return colorNavDrawer; }
    public String getColorNavDrawerHeader() { return colorNavDrawerHeader; }
    public String getColorNavDrawerIcon() { return colorNavDrawerIcon; }
    public String getColorNavDrawerText() { return colorNavDrawerText; }
    /**
     * Text getters return the raw field; choosing between a plain text and its El twin is up to
     * the caller.
     */
    public String getTextAddAppItemRecyEntryExtraDetailsHint() { return textAddAppItemRecyEntryExtraDetailsHint; }
    public String getTextAddAppItemRecyEntryExtraDetailsHintEl() { return textAddAppItemRecyEntryExtraDetailsHintEl; }
    public String getTextAddAppItemRecyEntryTitle() { return textAddAppItemRecyEntryTitle; }
    public String getTextAddAppItemRecyEntryTitle1() { return textAddAppItemRecyEntryTitle1; }
    public String getTextAddAppItemRecyEntryTitle1El() { return textAddAppItemRecyEntryTitle1El; }
    public String getTextAddAppItemRecyEntryTitle1Hint() { return textAddAppItemRecyEntryTitle1Hint; }
    public String getTextAddAppItemRecyEntryTitle2() { return textAddAppItemRecyEntryTitle2; }
    public String getTextAddAppItemRecyEntryTitle2El() { return textAddAppItemRecyEntryTitle2El; }
    public String getTextAddAppItemRecyEntryTitle3() { return textAddAppItemRecyEntryTitle3; }
    public String getTextAddAppItemRecyEntryTitle3El() { return textAddAppItemRecyEntryTitle3El; }
    public String getTextAddAppItemRecyEntryTitleEl() { return textAddAppItemRecyEntryTitleEl; }
    public String getTextAppItemDetailsBtn() { return textAppItemDetailsBtn; }
    public String getTextAppItemDetailsBtnEl() { return textAppItemDetailsBtnEl; }
    public String getTextAppItemDetailsFloater1() { return textAppItemDetailsFloater1; }
    public String getTextAppItemDetailsFloater1El() { return textAppItemDetailsFloater1El; }
    public String getTextAppItemDetailsFloater2() { return textAppItemDetailsFloater2; }
    public String getTextAppItemDetailsFloater2El() { return textAppItemDetailsFloater2El; }
    public String getTextAppItemDetailsFloater3() { return textAppItemDetailsFloater3; }
    public String getTextAppItemDetailsFloater3El() { return textAppItemDetailsFloater3El; }
    public String getTextAppItemDetailsRecyTitle() { return textAppItemDetailsRecyTitle; }
    public String getTextAppItemDetailsRecyTitleEl() { return textAppItemDetailsRecyTitleEl; }
    public String getTextAppItemRecyEntryDetailsActivityToolbar() { return textAppItemRecyEntryDetailsActivityToolbar; }
    public String getTextAppItemRecyEntryDetailsActivityToolbarEl() { return textAppItemRecyEntryDetailsActivityToolbarEl; }
    public String getTextAppItemRecyStatsActivityToolbar() { return textAppItemRecyStatsActivityToolbar; }
    public String getTextAppItemRecyStatsActivityToolbarEl() { return textAppItemRecyStatsActivityToolbarEl; }
    public String getTextBottomNav1() { return textBottomNav1; }
    public String getTextBottomNav1El() { return textBottomNav1El; }
    public String getTextBottomNav2() { return textBottomNav2; }
    public String getTextBottomNav2El() { return textBottomNav2El; }
    public String getTextBottomNav3() { return textBottomNav3; }
    public String getTextBottomNav3El() { return textBottomNav3El; }
    public String getTextBottomNav4() { return textBottomNav4; }
    public String getTextBottomNav4El() { return textBottomNav4El; }
    public String getTextBtmNav1RecyTitle() { return textBtmNav1RecyTitle; }
    public String getTextBtmNav1RecyTitleEl() { return textBtmNav1RecyTitleEl; }
    public String getTextContactAddress() { return textContactAddress; }
    public String getTextContactAddressEl() { return textContactAddressEl; }
    public String getTextContactEmail() { return textContactEmail; }
    public String getTextContactPhone() { return textContactPhone; }
    public String getTextContactSchedule() { return textContactSchedule; }
    public String getTextContactScheduleEl() { return textContactScheduleEl; }
    public String getTextContactWebsite() { return textContactWebsite; }
    public String getTextNotification() { return textNotification; }
    public String getTextNotificationEl() { return textNotificationEl; }
    public String getTextPp() { return textPp; }
    public String getTextPpEl() { return textPpEl; }
    public String getTextPrimaryToolbar() { return textPrimaryToolbar; }
    public String getTextPrimaryToolbarEl() { return textPrimaryToolbarEl; }
    public String getTextSignup() { return textSignup; }
    public String getTextSignupEl() { return textSignupEl; }
    public String getTextTos() { return textTos; }
    public String getTextTosEl() { return textTosEl; }
    /**
     * May return null, unlike the colour and text getters, whose fields start non-null.
     */
    public String getBottomNav1ImageUrl() { return bottomNav1ImageUrl; }
    public String getBottomNav2ImageUrl() { return bottomNav2ImageUrl; }
    public String getBottomNav3ImageUrl() { return bottomNav3ImageUrl; }
    public String getBottomNav4ImageUrl() { return bottomNav4ImageUrl; }
    public String getNavHeaderImageUrl() { return navHeaderImageUrl; }
    /**
     * Each reads true unless the settings in use set it to false.
     */
    public boolean isNavHomeEnabled() { return navHomeEnabled; }
    public boolean isNavLogoutEnabled() { return navLogoutEnabled; }
    public boolean isNavPpEnabled() { return navPpEnabled; }
    public boolean isNavProfileEnabled() { return navProfileEnabled; }
    public boolean isNavSettingsEnabled() { return navSettingsEnabled; }
    public boolean isNavTosEnabled() { return navTosEnabled; }
    /**
     * Plain flags, false by default. They do not alter what getTextPp or getTextTos return.
     */
    public boolean isPpHtml() { return ppHtml; }
    public boolean isTosHtml() { return tosHtml; }
    /**
     * Returns the list itself, not a copy. Adding or removing items through it changes this
     * Settings and anything that later serializes it, such as DBUtils.saveSettings.
     */
    public List<Tab4Item> getTab4Items() { return tab4Items; }
}
