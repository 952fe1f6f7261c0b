/*
 * Carries one booking between app and backend: customer details, the requested date, comments, a
 * status and a creation time. Only id, comments and date have getters.
 */
package gr.brivetia.injectionservice.models;

/**
 * A service booking ("rendezvous"). The id is empty until the backend creates the booking.
 */
public class Service {
    private String id;
    private String userId;
    private String name;
    private String surname;
    private String phone;
    private String comments;
    private String date;
    private String status;
    private String dateCreated;

    /**
     * Stores each argument exactly as given, in field order, with no checks or formatting. Every
     * value, including the date, stays a plain string.
     */
    public Service(String id, String userId, String name, String surname, String phone, String comments,
                   String date, String status, String dateCreated) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.surname = surname;
        this.phone = phone;
        this.comments = comments;
        this.date = date;
        this.status = status;
        this.dateCreated = dateCreated;
    }

    public String getId() { return id; }
    public String getComments() { return comments; }
    public String getDate() { return date; }
}
