/*
 * Imports patients from a comma-separated text file into the SQLite database. Each line is split
 * into seven quoted fields, stripped of their first and last character, and copied onto a new
 * Patient owned by the admin user's login. The database must be created before UserController or
 * PatientController is used, so the order of the first steps in main matters. A database, patient
 * or user error stops the loop and is logged, rows added before it stay added, and the scanner is
 * closed either way.
 */
package caltaren.zabus.paradox;

import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CsvImportApp
{

    /**
     * Drops the first and last character, the quotes around a field: "\"abc\"" gives "abc". A
     * value shorter than two characters throws StringIndexOutOfBoundsException.
     */
    public static String cutFirstLast(String value)
    {
        return value.substring(1, value.length() - 1);
    }

    /**
     * Joins a quoted code and city, with a space only when the code is non-empty: "\"00-001\"" and
     * "\"Town\"" give "00-001 Town", while "\"\"" and "\"Town\"" give "Town".
     */
    public static String formatCityCode(String code, String city)
    {
        String result = "";
        String c = cutFirstLast(code);
        if(!c.equals(""))
            result = c + " ";
        
        return result + cutFirstLast(city);
    }

    public static void main(String[] args) throws FileNotFoundException, ParseException
    {
        Database sqlDb = Database.getInstance();

        sqlDb.createSQLite("C:\\Documents and Settings\\All Users\\Dane aplikacji\\incomdent\\database.db"); 
        User user = UserController.getInstance().findUserByLogin("admin");

        Scanner scanner = new Scanner(new FileInputStream("c:\\pacjenci.TXT"));
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Fields are read in the order last name, first name, birth date, code, city,
                // street, phone. A line with fewer than seven fields throws
                // ArrayIndexOutOfBoundsException, which none of the catch blocks handles.
                String[] elements = line.split(",");
                Patient p = new Patient();
                p.setLastName(cutFirstLast(elements[0]));
                p.setFirstName(cutFirstLast(elements[1]));
                String el = cutFirstLast(elements[2]);
                // An empty birth date leaves the birthday unset. A non-empty value not in
                // yyyy-MM-dd throws ParseException out of main.
                if (!el.equals("")) {
                    p.setBirthDay(df.parse(el));
                }
                p.setCity(formatCityCode(elements[3], elements[4]));
                p.setStreet(cutFirstLast(elements[5]));
                p.setPhoneNumber(cutFirstLast(elements[6]));
                p.setLogin(user.getLogin());
                PatientController.getInstance().addPatient(p);
            }
        } catch (DatabaseException ex) {
            Logger.getLogger(CsvImportApp.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            Logger.getLogger(CsvImportApp.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(CsvImportApp.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            scanner.close();
        }
    }
}
