package gr.brivetia.injectionservice.models;

/**
 * A damage report. The id is empty until the backend creates it; its photos are uploaded after.
 */
public class Damage {
    private String id;
    private String userId;
    private String title;
    private String comments;

    public Damage(String id, String userId, String title, String comments) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.comments = comments;
    }

    public String getId() { return id; }
}
