package caltaren.zabus.dao;

import java.util.Date;

/**
 * Klasa reprezentuje upoważnienie wystawione przez pacjenta.
 */
public class Authorization 
{

    /**
     * Primary key assigned by the database; stays 0 on a fresh object until the caller sets the id
     * returned by AuthorizationController.insertAuthorization.
     */
    protected int ID;
    /**
     * Patient id this authorization belongs to; written to and queried by the user_id column.
     */
    protected int id_user;
    /**
     * Type code stored in column typ; countAuthorizationForPatient2 only counts the values P, BI,
     * BD and BID.
     */
    protected String typ;
    protected String imie;
    protected String nazwisko;
    protected String ulica;
    protected String kod;
    protected String miasto;
    protected String telefon;
    protected String mail;
    /**
     * Required before insert or update: the controller calls getTime() or formats it without a
     * null check, so null makes those calls throw.
     */
    protected Date data_nadania;
    /**
     * Filled by the controller only when status is 0; for status 1 records read from the database
     * it stays null.
     */
    protected Date data_wycofiania;
    /**
     * 1 means active, 0 means withdrawn; the count queries match status=1 only.
     */
    protected int status;

    /**
     * Metoda zwraca ID upoważnienia przypisane przez bazę danych. Wartość
     * używana do identyfikacji różnych obiektów upoważnień.
     *
     * @return wartośc ID upoważnienia.
     */
    public int getID() {
        return ID;
    }

    /**
     * Metoda zwraca datę nadania upoważnienia.
     *
     * @return data nadania upoważnienia.
     */
    public Date getData_nadania() 
    {
        return data_nadania;
    }
    
    /**
     * Metoda zwraca datę wycofania upoważnienia.
     *
     * @return data wycofania upoważnienia.
     */
    public Date getData_wycofiania()
    {
        return data_wycofiania;
    }

    /**
     * Metoda zwraca ID użytkownika będącego właścicielem danego upoważnienia.
     * Wartość używana do wyszukiwania upoważnienia przypisanego do właściciela.
     *
     * @return wartość ID użytkownika.
     */
    public int getId_user() {
        return id_user;
    }

    /**
     * Metoda zwraca imię upoważnionego z danego zezwolenia.
     *
     * @return wartość imienia.
     */
    public String getImie() {
        return imie;
    }

    /**
     * Metoda zwraca kod pocztowy upoważnionego.
     *
     * @return wartość kodu pocztowego.
     */
    public String getKod() {
        return kod;
    }

    /**
     * Metoda zwraca adres mail upoważnionego.
     *
     * @return wartość maila upoważnionego.
     */
    public String getMail() {
        return mail;
    }

    /**
     * Metoda zwraca miasto, do którego należy upoważniony.
     *
     * @return wartość z miastem.
     */
    public String getMiasto() {
        return miasto;
    }

    /**
     * Metoda zwraca nazwisko upoważnionego.
     *
     * @return wartość nazwiska.
     */
    public String getNazwisko() {
        return nazwisko;
    }

    /**
     * Metoda zwraca status upoważnienia, wartość która wskaże czy zezwolenie
     * dla upoważnionego jest aktywne. Wartość przyjmuje 0 lub 1. 1- OK, 0 brak
     * zezwolenia.
     *
     * @return wartość statusu upoważnienia.
     */
    public int getStatus() {
        // Any value other than 0 is treated as active when reading: the withdrawal date is loaded
        // only for 0.
        return status;
    }

    /**
     * Metoda zwraca telefon upoważnionego, który zostanie użyty jako
     * kontaktowy.
     *
     * @return wartość numeru telefonu upoważnionego.
     */
    public String getTelefon() {
        return telefon;
    }

    /**
     * Metoda zwraca poziom upoważnienia.
     *
     * @return wartość poziomu upoważnienia.
     */
    public String getTyp() {
        return typ;
    }

    /**
     * Metoda zwraca ulicę, do której należy user.
     *
     * @return wartość ulicy.
     */
    public String getUlica() {
        return ulica;
    }

    /**
     * Metoda ustawia ID upoważnienia z bazy danych. Wartość używana do
     * identyfikacji upoważnienia.
     *
     * @param ID wartość ID.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Metoda ustawia datę nadania upoważnienia.
     *
     * @param data_nadania data nadania upoważnienia.
     */
    public void setData_nadania(Date data_nadania)
    {
        this.data_nadania = data_nadania;
    }
    
    /**
     * Metoda ustawia datę wycofania upoważnienia.
     *
     * @param data_wycofiania data wycofania upoważnienia.
     */
    public void setData_wycofiania(Date data_wycofiania)
    {
        // Must be non-null before wycofajAuthorization, which converts it without a null check.
        this.data_wycofiania = data_wycofiania;
    }
    
    /**
     * Metoda ustawia identyfikator użytkownika, którego dotyczy upoważnienie.
     * Wartość używana jako link do właściciela upoważnienia.
     *
     * @param id_user wartość identyfikatora użytkownika.
     */
    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    /**
     * Metoda ustawia imię upoważnionego z danego zezwolenia.
     *
     * @param imie wartość imienia.
     */
    public void setImie(String imie) {
        this.imie = imie;
    }

    /**
     * Metoda ustawia kod pocztowy upoważnionego.
     *
     * @param kod wartość kodu pocztowego.
     */
    public void setKod(String kod) {
        this.kod = kod;
    }

    /**
     * Metoda ustawia adres e-mail upoważnionego.
     *
     * @param mail wartość adresu e-mail upoważnionego.
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Metoda ustawia miasto, do którego należy upoważniony.
     *
     * @param miasto wartość miasta.
     */
    public void setMiasto(String miasto) {
        this.miasto = miasto;
    }

    /**
     * Metoda ustawia nazwisko upoważnionego.
     *
     * @param nazwisko wartość nazwiska upoważnionego.
     */
    public void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    /**
     * Metoda ustawia status upoważnionego, czy zezwolenie jest aktywne czy nie.
     *
     * @param status wartość statusu.
     */
    public void setStatus(int status) {
        // Callers withdrawing an authorization set 0 here and then pass the object to
        // wycofajAuthorization, which stores this value as-is.
        this.status = status;
    }

    /**
     * Metoda ustawia numer telefonu upoważnionego, który ma zostać wykorzystany
     * jako telefon kontaktowy.
     *
     * @param telefon wartość numeru telefonu upoważnionego.
     */
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    /**
     * Metoda ustawia poziom upoważnienia.
     *
     * @param typ wartość poziomu upoważnienia.
     */
    public void setTyp(String typ) {
        this.typ = typ;
    }

    /**
     * Metoda ustawia ulicę, do której należy upoważniony.
     *
     * @param ulica wartość adresu ulicy upoważnionego.
     */
    public void setUlica(String ulica) {
        this.ulica = ulica;
    }

}
