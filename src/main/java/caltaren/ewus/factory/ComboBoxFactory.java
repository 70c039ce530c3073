/*
 * Fills and wires the combo boxes of the eWUS user dialog. The department box and the
 * contractor-type box each start with a "Wybierz" placeholder at index 0, followed by the enum
 * values. Their listeners enable, clear or disable the dependent dialog fields. A department
 * choice gates the contractor type, and the contractor type together with the department gates the
 * care-provider and doctor-ID fields.
 */
package caltaren.ewus.factory;

import caltaren.zabus.dao.EWusDepartment;
import caltaren.zabus.dao.EwusContractorType;
import caltaren.zabus.dao.EwusMailPeriodType;
import caltaren.zabus.gui.component.SelectItem;
import caltaren.zabus.view.EWusUserDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxFactory {
    
    public static void createDepartmentComboBox(final JComboBox ewusCodeComboBox, final EWusUserDialog dialog) {
        
        ewusCodeComboBox.removeAllItems();
        ewusCodeComboBox.addItem(new SelectItem("Wybierz"));
        for (EWusDepartment dept : EWusDepartment.values()) {
            ewusCodeComboBox.addItem(new SelectItem(dept));
        }
        ewusCodeComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 is the placeholder: every dependent field is cleared and disabled, and
                // the contractor type is reset to its own placeholder.
                if (ewusCodeComboBox.getSelectedIndex() == 0) {
                    dialog.getCareProviderTextField().setText(null);
                    dialog.getCareProviderTextField().setEnabled(false);
                    dialog.getDoctorIdTextField().setText(null);
                    dialog.getDoctorIdTextField().setEnabled(false);
                    dialog.getContractorTypeComboBox().setSelectedIndex(0);
                    dialog.getContractorTypeComboBox().setEnabled(false);
                    return;
                }
                EWusDepartment selectedValue = (EWusDepartment) ((SelectItem) ewusCodeComboBox.getSelectedItem()).getValue();
                // Only departments that accept a contractor type enable that box. Otherwise the
                // box and both identifier fields are reset and disabled.
                boolean enabled = selectedValue.isContractorType();
                if (!enabled) {
                    dialog.getContractorTypeComboBox().setSelectedIndex(0);
                    dialog.getContractorTypeComboBox().setEnabled(false);
                    dialog.getCareProviderTextField().setText(null);
                    dialog.getCareProviderTextField().setEnabled(false);
                    dialog.getDoctorIdTextField().setText(null);
                    dialog.getDoctorIdTextField().setEnabled(false);
                } else {
                    dialog.getContractorTypeComboBox().setEnabled(true);
                }
            }
        });

    }

    public static void createContractorTypeComboBox(final JComboBox contractorTypeComboBox, final EWusUserDialog dialog) {
        
        contractorTypeComboBox.removeAllItems();
        contractorTypeComboBox.addItem(new SelectItem("Wybierz"));
        
        for (EwusContractorType dept : EwusContractorType.values()) {
            contractorTypeComboBox.addItem(new SelectItem(dept));
        }
        contractorTypeComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Events raised while the box is disabled are ignored, so resets done while the
                // department turns it off do not touch the fields.
                if (!contractorTypeComboBox.isEnabled()) return;
                if (contractorTypeComboBox.getSelectedIndex() == 0) {
                    dialog.getCareProviderTextField().setText(null);
                    dialog.getCareProviderTextField().setEnabled(false);
                    return;
                }
                EWusDepartment department = (EWusDepartment) ((SelectItem) dialog.getEwusCodeComboBox().getSelectedItem()).getValue();
                EwusContractorType selectedValue = (EwusContractorType) ((SelectItem) contractorTypeComboBox.getSelectedItem()).getValue();
                // The care-provider field opens only when the selected type's text is "SWD" and
                // the department allows a care-provider ID. For example, choosing "LEK" clears and
                // disables it.
                boolean enabledSWD = "SWD".equals(selectedValue.toString()) && department.isCareProviderSwd();
                if (!enabledSWD) {
                    dialog.getCareProviderTextField().setText(null);
                    dialog.getCareProviderTextField().setEnabled(false);
                } else {
                    dialog.getCareProviderTextField().setEnabled(true);
                }

                // The same rule for the doctor ID with "LEK": the two fields are never both
                // enabled, because a type cannot match both strings.
                boolean enabledLEK = "LEK".equals(selectedValue.toString())  && department.isDoctorId();
                if (!enabledLEK) {
                    dialog.getDoctorIdTextField().setText(null);
                    dialog.getDoctorIdTextField().setEnabled(false);
                } else {
                    dialog.getDoctorIdTextField().setEnabled(true);
                }
            }
        });
    }

    public static void createMailPeriodComboBox(final JComboBox mailPeriodComboBox, final EWusUserDialog dialog) {
        // Unlike the other boxes, this one gets a fresh model holding only the enum values, with
        // no placeholder item.
        mailPeriodComboBox.setModel(new DefaultComboBoxModel<EwusMailPeriodType>(EwusMailPeriodType.values()));
    }
    
}
