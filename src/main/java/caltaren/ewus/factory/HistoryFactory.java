/*
 * Builds an eWUS history row from one check result and attributes it to the currently signed-in
 * user and that user's eWUS login and profile ID, not to any other user involved in the check.
 */
package caltaren.ewus.factory;

import caltaren.ewus.model.Status;
import caltaren.zabus.dao.EWusHistory;
import caltaren.zabus.dao.User;
import caltaren.zabus.security.auth.CurrentUser;

import java.util.Date;

public class HistoryFactory {
    public static EWusHistory createHistoryRow(int patientId, String patientPesel, String xml, Status status, Date date, String dn) {
        User user = CurrentUser.getCurrentUser();
        EWusHistory history = new EWusHistory();
        history.setEwusLogin(user.geteWusProfileile().getLogin());
        history.setUserId(user.getID());
        history.setUserLogin(user.getLogin());
        // The display name joins first and last name with a single space.
        history.setUserName(user.getFirstName() + " " + user.getLastName());
        history.setPatientId(patientId);
        history.setPatientPesel(patientPesel);
        history.setRequestDate(date);
        history.setXmlContent(xml);
        history.seteWusStatus(status);
        history.setDn(dn);
        history.setProfileId(user.geteWusProfileile().getId());
        return history;
    }
}
