/*
 * A Swing list model backed by an ArrayList of appointments. After each change it fires the
 * matching ListDataEvent so that attached lists repaint. The appointment-based remove and update
 * first locate the entry with find, which matches on getID, and return the index they used, or -1
 * when nothing matched.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.Appointment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class AppointmentListModel extends AbstractListModel {

    private List<Appointment> model = new ArrayList<Appointment>();

    public AppointmentListModel() {
    }

    public int getSize() {
        return model.size();
    }

    public Appointment getElementAt(int index) {
        return model.get(index);
    }

    public void add(Appointment appointment) {
        model.add(appointment);
        // The new element now sits at size-1, so the event covers that single index.
        fireIntervalAdded(this,model.size()-1,model.size()-1);
    }

    public void add(int index, Appointment appointment) {
        model.add(index, appointment);
        fireIntervalAdded(this,index,index);
    }

    /**
     * Returns the index of the first entry whose getID() matches under ==, or -1 if none does.
     */
    public int find(Appointment appointment) {
        int index = -1;
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getID() == appointment.getID()) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void remove(int index) {
        model.remove(index);
        fireIntervalRemoved(this,index,index);
    }

    public int remove(Appointment appointment) {
        int index = find(appointment);
        if (index != -1) {
            remove(index);
        }
        return index;
    }

    public void update(int index, Appointment appointment) {
        model.set(index, appointment);
        fireContentsChanged(this, index, index);
    }

    public int update(Appointment appointment) {
        int index = find(appointment);
        if (index != -1) {
            update(index, appointment);
        }
        return index;
    }

    /**
     * Example: with 5 old items and 3 new ones, a change event covers 0..2 and a removal event
     * covers 3..4. With no new items, only the removal event 0..4 fires.
     */
    public void setContent(Appointment[] appointments) {
        int size = model.size();
        if (size > 0) {
            model.clear();
        }

        if (appointments != null && appointments.length != 0) {
            for (Appointment appointment : appointments) {
                model.add(appointment);
            }
        }

        if(!model.isEmpty()) {
            fireContentsChanged(this,0,model.size()-1);
        }
        if (model.size() < size) {
            fireIntervalRemoved(this, model.size(), size - 1);
        }
    }

    /**
     * Returns a new array, so changing it does not alter the model.
     */
    public Appointment[] getContent() {
        return model.toArray(new Appointment[0]);
    }
}
