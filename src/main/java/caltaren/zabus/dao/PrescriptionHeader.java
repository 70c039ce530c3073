package caltaren.zabus.dao;

/**
 * The per-user header printed on prescriptions: NFZ contract number, five free text lines and
 * the text layout setting. Each user has at most one header, keyed by userId.
 */
public class PrescriptionHeader {

    /**
     * Key of the header: two objects with the same userId describe the same user's header.
     */
    private int userId;
    private String nrUmowy;
    /**
     * line1 to line5 pair by position with the five style codes in ustawieniaTekstu, so adding,
     * dropping or reordering a line means changing that string too.
     */
    private String line1;
    private String line2;
    private String line3;
    private String line4;
    private String line5;
    /**
     * Font style codes for line1..line5, joined with "-" in line order; the printouts split it on
     * that character and expect five codes.
     */
    private String ustawieniaTekstu;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNrUmowy() {
        return nrUmowy;
    }

    public void setNrUmowy(String nrUmowy) {
        this.nrUmowy = nrUmowy;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getLine4() {
        return line4;
    }

    public void setLine4(String line4) {
        this.line4 = line4;
    }

    public String getLine5() {
        return line5;
    }

    public void setLine5(String line5) {
        this.line5 = line5;
    }

    public String getUstawieniaTekstu() {
        return ustawieniaTekstu;
    }

    /**
     * Nothing here checks the format; a value without five "-"-separated codes reaches the
     * printouts as it is.
     */
    public void setUstawieniaTekstu(String ustawieniaTekstu) {
        this.ustawieniaTekstu = ustawieniaTekstu;
    }
}
