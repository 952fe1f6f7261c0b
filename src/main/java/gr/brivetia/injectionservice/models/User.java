package gr.brivetia.injectionservice.models;

/**
 * The customer's account. The token comes from login and marks the user as logged in. A fresh
 * User has an empty id rather than null, so calls built for a logged-out user still form a URL.
 */
public class User {
    private String id = "";
    private String token;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String phone;
    private boolean settingsPushEnabled;

    public String getId() { return id; }
    public String getToken() { return token; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setPassword(String password) { this.password = password; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getPhone() { return phone; }
    public boolean isSettingsPushEnabled() { return settingsPushEnabled; }
    public void setSettingsPushEnabled(boolean settingsPushEnabled) { this.settingsPushEnabled = settingsPushEnabled; }
}
