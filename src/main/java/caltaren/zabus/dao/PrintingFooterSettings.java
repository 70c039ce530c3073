package caltaren.zabus.dao;

/**
 * A printout footer profile (printing_settings_footer row). Regon, NFZ contract number, both
 * phones and email are optional and kept as null when empty; the other texts are required
 * columns.
 */
public class PrintingFooterSettings {

    /**
     * Null for a profile that has not been stored yet.
     */
    private Integer printingSettingsFooterId;
    /**
     * Required column; createEmpty starts it as "", and toString shows it in the profile combo
     * box.
     */
    private String name;
    private String street;
    private String postalCode;
    private String city;
    private String nip;
    /**
     * Optional, like nrContractNfz, phoneReception, phone and email: null stands for empty rather
     * than "".
     */
    private String regon;
    private String nrContractNfz;
    private String phoneReception;
    private String phone;
    private String email;
    private String webPage;
    private String resortCode;

    /**
     * A new, unsaved profile: null id, empty strings for the required columns and null for the
     * optional ones.
     */
    public static PrintingFooterSettings createEmpty() {
        // Regon, nrContractNfz, both phones and email are not set, so they stay null as the
        // optional columns expect; setting them to "" here would store empty text instead of null.
        PrintingFooterSettings settings = new PrintingFooterSettings();
        settings.setName("");
        settings.setStreet("");
        settings.setPostalCode("");
        settings.setCity("");
        settings.setNip("");
        settings.setWebPage("");
        settings.setResortCode("");
        return settings;
    }

    public Integer getPrintingSettingsFooterId() {
        return printingSettingsFooterId;
    }

    /**
     * The id drives equals and hashCode, so changing it while the object is in a HashSet or is a
     * HashMap key leaves it unreachable there.
     */
    public void setPrintingSettingsFooterId(Integer printingSettingsFooterId) {
        this.printingSettingsFooterId = printingSettingsFooterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getRegon() {
        return regon;
    }

    public void setRegon(String regon) {
        this.regon = regon;
    }

    public String getNrContractNfz() {
        return nrContractNfz;
    }

    public void setNrContractNfz(String nrContractNfz) {
        this.nrContractNfz = nrContractNfz;
    }

    public String getPhoneReception() {
        return phoneReception;
    }

    public void setPhoneReception(String phoneReception) {
        this.phoneReception = phoneReception;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebPage() {
        return webPage;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }

    public String getResortCode() {
        return resortCode;
    }

    public void setResortCode(String resortCode) {
        this.resortCode = resortCode;
    }

    /**
     * The name is what the profile combo box shows.
     */
    @Override
    public String toString() {
        // A profile from createEmpty shows as an empty row; a null name gives null here.
        return name;
    }

    /**
     * Profiles are equal when they have the same stored id, so a profile loaded separately (e.g.
     * by getProfileById) can be selected in a combo box filled from getListFull. An unsaved
     * profile (null id) is equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a plain profile.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PrintingFooterSettings other = (PrintingFooterSettings) obj;
        // With this id set and the other id null, Integer.equals(null) gives false.
        return this.printingSettingsFooterId != null
                && this.printingSettingsFooterId.equals(other.printingSettingsFooterId);
    }

    @Override
    public int hashCode() {
        // The identity hash for an unsaved profile agrees with equals, which then holds only for
        // the same object; once an id is set the hash changes.
        return printingSettingsFooterId != null
                ? printingSettingsFooterId.hashCode() : System.identityHashCode(this);
    }
}
