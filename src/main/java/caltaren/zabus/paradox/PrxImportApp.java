/*
 * Copies patients and their visits from the Paradox database into the SQLite database. For each
 * PrxPatient, main reuses the first SQLite patient found by first and last name, or else converts
 * and adds a new one. It then reloads that patient by ID and attaches each of its Paradox visits
 * as a new Appointment, with the admin login as owner and creator. Any of the four DAO exceptions
 * ends the whole import at that point and is logged, and records added before it stay.
 */
package caltaren.zabus.paradox;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.security.auth.CurrentUser;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrxImportApp
{

    /**
     * Returns true when every character is a digit, so an empty string also gives true.
     * "123456789" gives true, while "12 34" gives false because of the space.
     */
    private static boolean isOnlyNumbers(String string)
    {
        char[] charTab = string.toCharArray();
        boolean isOnlyNumbers = true;
        for(char ch : charTab)
        {
            if(!Character.isDigit(ch))
            {
                isOnlyNumbers = false;
                break;
            }
        }

        return isOnlyNumbers;
    }

    /**
     * The Paradox address field is sorted by content. A digits-only value such as "600700800" goes
     * to the phone number, anything else such as "Main St 5" goes to setChoroby, and null or empty
     * sets neither.
     */
    private static Patient convertPrxPatient(PrxPatient prxPatient)
    {
        Patient patient = new Patient();
        patient.setFirstName(prxPatient.getForeName());
        patient.setLastName(prxPatient.getName());

        String addrs = prxPatient.getAddress();
        if(addrs != null && !addrs.equals(""))
        {
            if(isOnlyNumbers(addrs))
            {
                patient.setPhoneNumber(addrs);
            }
            else
            {
                patient.setChoroby(addrs);
            }
        }

        return patient;
    }

    /**
     * Prefers the visit description and falls back to the goal when the description is null or
     * empty. The goal itself may also be null.
     */
    private static Appointment convertPrxVisit(PrxVisit prxVisit)
    {
        Appointment appointment = new Appointment();

        String goal = prxVisit.getGoal();
        String desc = prxVisit.getDescription();
        if(desc != null && !desc.equals(""))
        {
            appointment.setDescription(desc);
        }
        else
        {
            appointment.setDescription(goal);
        }
        appointment.setDate(prxVisit.getDateTime());
        appointment.setDuration(prxVisit.getDateTime());

        return appointment;
    }

    public static void main(String[] args)
    {
        // The Paradox connection must be made before the Prx controllers query it, and the SQLite
        // database must be created before its controllers are used.
        PrxDatabase prxDb = PrxDatabase.getInstance();
        prxDb.makeConnection();

        Database sqlDb = Database.getInstance();
        sqlDb.createSQLite("C:\\medilum\\database.db");

        List<PrxPatient> prxPatients = PrxPatientController.getInstance().getPatients();
        PrxVisitController prxVisitCtrl = PrxVisitController.getInstance();

        PatientController patientCtrl = PatientController.getInstance();
        AppointmentController appointmentCtrl = AppointmentController.getInstance();


        // admin is also the logged-in user, which findPatientByID reads for the eWUŚ status.
        User user = CurrentUser.login("admin");

        try
        {
            
            for(PrxPatient prxPatient : prxPatients)
            {
                int patientId = -1;
                Patient[] foundPatients = patientCtrl.findPatientsByName(prxPatient.getForeName(),
                                                                prxPatient.getName(), "", "", "", true);
                if(foundPatients.length == 0)
                {
                    Patient newPatient = convertPrxPatient(prxPatient);
                    newPatient.setLogin(user.getLogin());
                    patientId = patientCtrl.addPatient(newPatient);
                }
                else
                {
                    // When the name lookup returns several patients, only the first is used.
                    patientId = foundPatients[0].getID();
                }

                // Reloading by ID gives a single Patient object for both branches, and every
                // appointment of this patient then refers to it.
                Patient patientVisits = patientCtrl.findPatientByID(patientId);

                // Visits are looked up by the Paradox IDP, not the SQLite ID. A query failure
                // there is logged inside the controller and yields an empty list, so the patient
                // is kept without visits.
                List<PrxVisit> prxVisits = prxVisitCtrl.findVisitByPatient(prxPatient);

                for (PrxVisit prxVisit : prxVisits)
                {
                    Appointment newAppointment = convertPrxVisit(prxVisit);
                    newAppointment.setPatient(patientVisits);
                    newAppointment.setLogin(user.getLogin());
                    newAppointment.setCreator(user.getLogin());
                    appointmentCtrl.addAppointment(newAppointment);
                }
            }

        }
        catch (AppointmentException ex)
        {
            Logger.getLogger(PrxImportApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (UserException ex)
        {
            Logger.getLogger(PrxImportApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (PatientException ex)
        {
            Logger.getLogger(PrxImportApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (DatabaseException ex)
        {
            Logger.getLogger(PrxImportApp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
