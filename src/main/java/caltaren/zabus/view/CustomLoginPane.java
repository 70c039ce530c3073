/*
 * Builds and configures a SwingX login frame that checks credentials against the application's
 * users and keeps user names and passwords in sub-nodes of the application preferences. After the
 * frame is created, the constructor walks its component tree to find the user name combo box and
 * the remember checkbox. It then wires listeners that share one boolean flag: choosing a name
 * decides whether remembering a password is allowed, and the checkbox listener refuses a tick the
 * flag does not permit. A successful authentication records the login in the system options, and
 * the next frame pre-fills that name. Callers show the frame and read its status through the
 * delegating methods.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.persistence.MyPasswordStore;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.PackedBoolean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.DefaultUserNameStore;
import org.jdesktop.swingx.auth.LoginService;

class CustomLoginPane {
        private final SysOptions sysOptions;
        /**
         * Supplies the localized banner, info and error texts set in the constructor.
         */
        private ResourceBundle controlerBundle = null;
        /**
         * Created by showLoginFrame in the constructor; the window, visibility and status methods
         * delegate to it.
         */
        final JXLoginPane.JXLoginFrame frame;

        CustomLoginPane(final SysOptions sysOptions, ResourceBundle controlerBundle, String progName) {
            this.controlerBundle = controlerBundle;
            this.sysOptions = sysOptions;
            DatabaseLoginService loginService = new DatabaseLoginService();
            
            DefaultUserNameStore userNames = new DefaultUserNameStore();
            // Stored user names live under the "logins" node of the application preferences, so
            // the name list survives restarts.
            userNames.setPreferences(sysOptions.getPrefs().node(("logins")));
            
            // Passwords go to a separate "passes" node; the name-box listener removes entries from
            // this store for users who may not remember them.
            MyPasswordStore passStore = new MyPasswordStore(sysOptions.getPrefs().node("passes"));
            // The components are searched only after this call, because the login pane and its
            // children exist only once the frame is built.
            frame = JXLoginPane.showLoginFrame(loginService, passStore, userNames);
            
            // Locate the user name box, the remember checkbox and the password field inside the login pane
            final JComboBox nameBox = findNamePanel(frame.getPanel().getComponents());
            final JCheckBox rememberBox = findRemPanel(frame.getPanel().getComponents());
            findPassPanel(frame.getPanel().getComponents());
            
            // Mutable holder shared by the two listeners below; it starts false, so the checkbox
            // cannot be ticked until a name is chosen that allows remembering.
            final PackedBoolean rememberFlag = new PackedBoolean(false);
            
            if (nameBox != null) {
                final JCheckBox rememberCheck = findRemPanel(frame.getPanel().getComponents());
                rememberBox.setSelected(false);
                rememberCheck.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        // With the flag false, ticking the box fires SELECTED, setSelected(false)
                        // undoes it and the resulting DESELECTED event is ignored; with the flag
                        // true, setSelected(true) changes nothing and no further event follows.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            
                            rememberCheck.setSelected(rememberFlag.getValue());
                        }
                        
                    }
                });
                
                // Runs whenever a name is picked or entered in the combo box and sets the checkbox
                // state for that login.
                nameBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String loginName = nameBox.getSelectedItem().toString();
                        
                        User user = UserController.getInstance().findUserByLogin(loginName);
                        // The login "admin" and any known user whose account forbids it never keep
                        // a remembered password, so the box is disabled and any password already
                        // stored for that name is dropped.
                        if (loginName.equals("admin") || (user != null && !user.canRememberPassword())) {
                            rememberFlag.setValue(false);
                            rememberBox.setEnabled(false);
                            rememberBox.setSelected(false);
                            frame.getPanel().getPasswordStore().removeUserPassword(loginName);
                        } else {
                            rememberFlag.setValue(true);
                            rememberBox.setEnabled(true);
                            // An unknown login leaves the box enabled but unticked, and clearing
                            // the flag keeps it from being ticked.
                            if (user == null) {
                                rememberFlag.setValue(false);
                                rememberBox.setSelected(false);
                            } else {
                                // A known user whose name is already in the name store gets the
                                // box ticked and the flag stays true; one not yet stored gets the
                                // flag cleared.
                                if (frame.getPanel().getUserNameStore().containsUserName(loginName)) {
                                    rememberBox.setSelected(true);
                                } else {
                                    rememberFlag.setValue(false);
                                    rememberBox.setSelected(false);
                                }
                            }
                        }
                        
                        
                    }
                });
            }
            
            // Asks the pane to save both the user name and the password after a login.
            frame.getPanel().setSaveMode(JXLoginPane.SaveMode.BOTH);
            // The banner reads the program name, then " :: ", then the localized banner text.
            frame.getPanel().setBannerText(progName + " :: " + controlerBundle.getString("login_bannertext"));
            frame.getPanel().setMessage(controlerBundle.getString("login_infomessage"));
            frame.getPanel().setErrorMessage(controlerBundle.getString("login_errormessage"));

            frame.setTitle(progName);
            // Closing the window disposes only this frame rather than ending the application.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            // Pre-fills the name saved by the last successful authentication; when none is stored
            // the field is left as the pane set it.
            if (sysOptions.getLastLogin() != null) {
                frame.getPanel().setUserName(sysOptions.getLastLogin());
            }
        }

        /**
         * Depth-first search that descends only into JPanel children and returns the first
         * JPasswordField found, or null when there is none.
         */
        private JPasswordField findPassPanel(Component[] components) {
            JPasswordField ret = null;
            
            for (Component c : components) {
                // A match from the previous iteration's recursive call is returned here; a match
                // found in the last panel falls through to the final return.
                if (ret != null) {
                    return ret;
                }
                if (c instanceof JPasswordField) {
                    return (JPasswordField)c;
                }
                if (c instanceof JPanel) {
                    ret = findPassPanel(((JPanel)c).getComponents());
                }
                
            }
            
            return ret;
            
        }

        /**
         * Same depth-first search as findPassPanel, for the first JCheckBox; the constructor takes
         * it to be the remember-password box.
         */
        private JCheckBox findRemPanel(Component[] components) {
            JCheckBox ret = null;
            
            for (Component c : components) {
                if (ret != null) {
                    return ret;
                }
                if (c instanceof JCheckBox) {
                    return (JCheckBox)c;
                } 
                if (c instanceof JPanel) {
                    ret = findRemPanel(((JPanel)c).getComponents());
                }
                
            }
            
            return ret;
            
        }

        /**
         * Same search for the first JComboBox, which the constructor takes to be the user name
         * box; a null result skips all listener wiring.
         */
        private JComboBox findNamePanel(Component[] components) {
            JComboBox ret = null;
            
            for (Component c : components) {
                if (ret != null) {
                    return ret;
                }
                if (c instanceof JComboBox) {
                    return (JComboBox)c;
                } 
                if (c instanceof JPanel) {
                    ret = findNamePanel(((JPanel)c).getComponents());
                }
                
            }
            
            return ret;
            
        }

        void addWindowListener(WindowAdapter windowAdapter) {
            frame.addWindowListener(windowAdapter);
        }

        void setVisible(boolean b) {
            frame.setVisible(b);
        }

        /**
         * Passes on the frame's login status, for example once a window listener sees the frame
         * close.
         */
        JXLoginPane.Status getStatus() {
            return frame.getStatus();
        }
        
        /**
         * Login service the frame calls to check credentials against the application's users.
         */
        private class DatabaseLoginService extends LoginService {
            @Override
            public boolean authenticate(String login, char[] pass, String server) throws Exception {
                UserController userCtr = UserController.getInstance();

                    // Both login and password are trimmed before the check, so surrounding spaces
                    // typed in either field are ignored.
                    UserExceptionCode code = userCtr.loginUser(login.trim(), new String(pass).trim());
                    // Any code other than OK counts as a failed login, and nothing is recorded.
                    if (code == UserExceptionCode.OK) {
                        // Save last success login:
                        sysOptions.setLogin(login);
                        sysOptions.setLastLogin(login);
                        return true;
                    }
                return false;
            }
        }

    }
