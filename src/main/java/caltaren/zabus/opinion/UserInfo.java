/*
 * Keeps an email and a phone string as plain properties; both stay null until their setters run.
 */
package caltaren.zabus.opinion;

public class UserInfo {

    private String email;
    private String phone;

    public void setEmail(String pEmail) {
        this.email = pEmail;
    }

    public void setPhone(String pPhone) {
        this.phone = pPhone;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhone() {
        return this.phone;
    }
}
