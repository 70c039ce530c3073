package caltaren.zabus.service.data;

/**
 * Ustawienia serwera SMTP i nadawcy, z których korzysta MailService.
 */
public class MailConfig {

    /**
     * Adres nadawcy; służy też jako nazwa użytkownika przy logowaniu do serwera SMTP.
     */
    private String addressFrom;
    /**
     * Hasło do serwera SMTP; puste oznacza wysyłkę bez logowania.
     */
    private String password;
    /**
     * Stays null until setHost is called; setters store values as given, without checks.
     */
    private String host;
    /**
     * An unset port stays 0 and an unset ssl stays false, the Java field defaults.
     */
    private int port;
    private boolean ssl;

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }
}
