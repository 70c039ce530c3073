/*
 * Looks up the visits of one Paradox patient by IDP with a parameterized query over the shared
 * PrxDatabase connection, and maps each row to a PrxVisit. getInstance gives one lazily created
 * controller, whose constructor also fetches the PrxPatientController and PrxDatabase instances
 * into static fields.
 */
package caltaren.zabus.paradox;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrxVisitController
{
    private final String findVisitByPatient = "SELECT v.* FROM Visits.DB v WHERE v.IDP = ?";

    private static PrxVisitController instance = null;
    private static PrxPatientController patientCtrl;
    private static PrxDatabase dbInstance;

    private PrxVisitController()
    {
        patientCtrl = PrxPatientController.getInstance();
        dbInstance = PrxDatabase.getInstance();
    }

    public static PrxVisitController getInstance()
    {
        if(instance == null)
            instance = new PrxVisitController();
        
        return instance;
    }

    public List<PrxVisit> findVisitByPatient(PrxPatient patient)
    {
        PrxVisit visit = null;
        List<PrxVisit> visitsList = new ArrayList<PrxVisit>();

        // Try-with-resources closes the statement and result set even when reading a row fails. An
        // SQLException is logged and the visits read so far are returned.
        try (PreparedStatement ps = dbInstance.getConnection().prepareStatement(this.findVisitByPatient))
        {
            // The patient's IDP fills the single placeholder, so a patient with no visits gives an
            // empty list.
            ps.setInt(1, patient.getIDP());
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    visit = fillFullVisit(rs);
                    visitsList.add(visit);
                }
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(PrxVisitController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return visitsList;
    }

    /**
     * Goal and description are trimmed. A null column leaves the field null, which convertPrxVisit
     * treats the same as empty.
     */
    private PrxVisit fillFullVisit(ResultSet rs) throws SQLException
    {
        PrxVisit visit = new PrxVisit();
        visit.setIDV(rs.getInt("IDV"));
        visit.setIDP(rs.getInt("IDP"));
        visit.setDateTime(rs.getTimestamp("DateTime"));
        
        String goal = rs.getString("Goal");
        if(goal != null)
            visit.setGoal(goal.trim());

        String desc = rs.getString("Description");
        if(desc != null)
            visit.setDescription(desc.trim());

        return visit;
    }
}
