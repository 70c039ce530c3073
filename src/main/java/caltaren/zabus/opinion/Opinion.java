/*
 * Holds five separate text fields and a flag, alongside the email and phone inherited from
 * UserInfo. Each text field starts as the same placeholder string, and a getter returns that
 * placeholder until its setter runs. Setters store whatever they are given, including null or an
 * empty string.
 */
package caltaren.zabus.opinion;

public class Opinion extends UserInfo{

    private String kartotekaOpinia = "brak opinii";
    private String diagramOpinia = "brak opinii";
    private String wydrukiOpinia = "brak opinii";
    private String terminarzOpinia = "brak opinii";
    private String inneOpinia = "brak opinii";


    /**
     * Set only by the chosen constructor or by setOnlyContact, and read back through
     * isOnlyContact.
     */
    private boolean onlyContact;


    /**
     * Sets the flag to false explicitly, the same value a boolean field would have by default.
     */
    public Opinion() {
        this.onlyContact = false;
    }

    public Opinion(boolean pOnlyContact) {
        this.onlyContact = pOnlyContact;
    }





    public void setKartotekaOpinia (String pKartotekaOpinia){
        this.kartotekaOpinia = pKartotekaOpinia;
    }

    public void setDiagramOpinia(String pDiagramOpinia) {
        this.diagramOpinia = pDiagramOpinia;
    }

    public void setWydrukiOpinia(String pWydrukiOpinia) {
        this.wydrukiOpinia = pWydrukiOpinia;
    }

    public void setTerminarzOpinia(String pTerminarzOpinia) {
        this.terminarzOpinia = pTerminarzOpinia;
    }

    public void setInneOpinia(String pInneOpinia) {
        this.inneOpinia = pInneOpinia;
    }



    public String getKartotekaOpinia() {

        return kartotekaOpinia;
    }

    public String getDiagramOpinia() {
        return diagramOpinia;
    }

    public String getWydrukiOpinia() {
        return wydrukiOpinia;
    }

    public String getTerminarzOpinia() {
        return terminarzOpinia;
    }

    public String getInneOpinia() {
        return inneOpinia;
    }

    public boolean isOnlyContact() {
        return onlyContact;
    }

    public void setOnlyContact(boolean onlyContact) {
        this.onlyContact = onlyContact;
    }
}
