package gr.brivetia.injectionservice.models;

/**
 * A named value of a vehicle (name and value each with an El twin). Only editable stats can be
 * changed by the customer.
 */
public class AppItemStat {
    private String name;
    private String nameEl;
    private String value;
    private String valueEl;
    private boolean editable;

    public AppItemStat(AppItemStat stat) {
        this.name = stat.name;
        this.nameEl = stat.nameEl;
        this.value = stat.value;
        this.valueEl = stat.valueEl;
        this.editable = stat.editable;
    }

    public String getName() { return name; }
    public String getNameEl() { return nameEl; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValueEl() { return valueEl; }
    public void setValueEl(String valueEl) { this.valueEl = valueEl; }
    public boolean isEditable() { return editable; }
}
