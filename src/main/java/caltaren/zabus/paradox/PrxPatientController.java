/*
 * Reads every row of the Paradox patients table through the shared PrxDatabase connection and maps
 * each row to a PrxPatient. getInstance hands out one lazily created controller, and its
 * constructor stores the PrxDatabase instance in the static field that getPatients queries.
 */
package caltaren.zabus.paradox;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrxPatientController
{
    private final String GetAllPatientsQuery = "SELECT * FROM Patients.DB";

    private static PrxPatientController instance = null;
    private static PrxDatabase dbInstance;

    private PrxPatientController()
    {
        dbInstance = PrxDatabase.getInstance();
    }

    public static PrxPatientController getInstance()
    {
        // Creates the controller on the first call and returns that same instance on later calls.
        if(instance == null)
            instance = new PrxPatientController();

        return instance;
    }

    public List<PrxPatient> getPatients()
    {
        PrxPatient patient = null;
		List<PrxPatient> patientsList = new ArrayList<PrxPatient>();
        
		// An SQLException is logged and the rows read so far are returned, so a failure gives a
		// partial or empty list instead of an exception.
		try
        {
            PreparedStatement ps = dbInstance.getConnection().prepareStatement(this.GetAllPatientsQuery);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                patient = fillPatient(rs);
                patientsList.add(patient);
            }
        }
        catch (SQLException ex)
        {
			Logger.getLogger(PrxPatientController.class.getName()).log(Level.SEVERE, null, ex);
        }
		return patientsList;
    }

	/**
	 * Text columns are trimmed of surrounding whitespace. A null column leaves the matching field
	 * at its default instead of throwing.
	 */
	private PrxPatient fillPatient(ResultSet rs) throws SQLException
	{
        PrxPatient patient = new PrxPatient();
		patient.setIDP(rs.getInt("IDP"));
        patient.setDateTime(rs.getTimestamp("DateTime"));
        patient.setIDInfo(rs.getString("IDInfo"));

        String fname = rs.getString("ForeName");
        if(fname != null)
            patient.setForeName(fname.trim());

        String name = rs.getString("Name");
        if(name != null)
            patient.setName(name.trim());

        String addr = rs.getString("Address");
        if(addr != null)
            patient.setAddress(addr.trim());
        
		return patient;
	}

}
