package caltaren.zabus.dao;

/**
 * Short description of a user (the doctor of an appointment): first name, last name and login.
 */
public class UserHeader {

    /**
     * All three stay null until set; nothing here checks or requires them.
     */
    private String firstName;
    private String lastName;
    private String login;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
