/*
 * Exercises UserController against a fresh SQLite database created in a temporary folder for each
 * test. Users are added, read back, edited and removed, with loginUser checked at every step.
 * Users are also copied into a second database, and the timetable order of doctors is checked.
 * Every test takes the controller singleton and relies on setUp having connected the database
 * before the first call. The newDoctor helper also reads a count from the controller, so it needs
 * that connection too. tearDown closes the connection so the next test works on its own database.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Uzytkownicy tak, jak zapisuja ich okna uzytkownikow (AddUserDialog, EditUserDialog, usuwanie po
 * potwierdzeniu hasla) i jak sprawdza ich okno logowania (UserController.loginUser).
 */
public class UserControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Creates and connects the database under this test's own temporary folder; every
        // controller call below needs it.
        TestDatabase.sqlite(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // Closes the connection opened in setUp, so the next test's folder gets a separate
        // database.
        TestDatabase.close(null);
    }

    /** Nowy lekarz widoczny w terminarzu, na koncu kolejki, jak z AddUserDialog.getUser(). */
    private static User newDoctor(String login, String password) {
        User user = new User(login, password, "Ewa", "Lis", false, true, 0x3366cc, false);
        user.setDoctor(true);
        user.setCanPrint(true);
        user.setSpecialization("ortodonta");
        user.setDateFormat("MEDIUM");
        // The current count of timetable users is used as the new user's position, which puts the
        // new doctor after the users already counted.
        user.setOrderInViewTimetable(UserController.getInstance().getCountUsersOnTimeTableWithoutAdmin());
        return user;
    }

    @Test
    public void addEditRemoveUserAndLogIn() throws Exception {
        UserController ctrl = UserController.getInstance();
        int id = ctrl.addUser(newDoctor("ewa.lis", "tajne1"));
        // The fresh database already holds an admin account, which takeLoginIsRefused confirms,
        // and the new id is expected to be greater than 1.
        assertTrue(id > 1);
        assertEquals(UserExceptionCode.OK, ctrl.loginUser("ewa.lis", "tajne1"));
        // A wrong password and a login that is only a prefix of the real one both give
        // LoginIncorrect, so both fields must match exactly.
        assertEquals(UserExceptionCode.LoginIncorrect, ctrl.loginUser("ewa.lis", "tajne2"));
        assertEquals(UserExceptionCode.LoginIncorrect, ctrl.loginUser("ewa", "tajne1"));
        User read = ctrl.findUserByLogin("ewa.lis");
        // The flags set in newDoctor must survive the write and the read back from the database.
        assertTrue(read.isDoctor() && read.getCanPrint() && read.isViewTimetable());
        assertFalse(read.isReception());
        assertEquals("ortodonta", read.getSpecialization());

        // Edycja jak z EditUserDialog.getUser(): nowe nazwisko, haslo i prawa.
        read.setLastName("Lisowska");
        read.setPassword("nowe2");
        read.setReception(true);
        read.setCanPrint(false);
        read.setOrderInViewTimetable(0);
        // The colour is never set on the edited user, yet the assert below finds the colour given
        // at creation. The mask 0xffffff keeps only the RGB bits, so 0x3366cc matches even if
        // higher bits are stored.
        assertEquals(UserExceptionCode.OK, ctrl.updateUserWithoutColor(read));
        User edited = ctrl.findUserByID(id);
        assertEquals("Lisowska", edited.getLastName());
        assertTrue(edited.isReception());
        assertFalse(edited.getCanPrint());
        assertEquals(0x3366cc, edited.getTimeTableColor() & 0xffffff);
        // The old password is refused after the update, so the update also replaced the stored
        // password.
        assertEquals(UserExceptionCode.LoginIncorrect, ctrl.loginUser("ewa.lis", "tajne1"));
        assertEquals(UserExceptionCode.OK, ctrl.loginUser("ewa.lis", "nowe2"));

        assertEquals(UserExceptionCode.OK, ctrl.removeUser(id));
        assertNull(ctrl.findUserByLogin("ewa.lis"));
        assertEquals(UserExceptionCode.LoginIncorrect, ctrl.loginUser("ewa.lis", "nowe2"));
        // A second removal of the same id reports UserNotExists as a return code rather than
        // throwing.
        assertEquals(UserExceptionCode.UserNotExists, ctrl.removeUser(id));
    }

    /** Opcje, Baza danych z kopiowaniem ustawien: uzytkownicy starej bazy trafiaja do nowej (addUsers). */
    @Test
    public void usersAreCopiedIntoNewDatabaseByLoggedInUser() throws Exception {
        UserController ctrl = UserController.getInstance();
        ctrl.addUser(newDoctor("ewa.lis", "a"));
        ctrl.addUser(newDoctor("jan.kos", "b"));
        // The user list is read while logged in as ewa.lis; it is the snapshot that will be
        // written into the new database.
        TestDatabase.login("ewa.lis");
        User[] users = ctrl.getUsers();

        // The old connection is closed before switching folders, so the following getUsers and
        // addUser calls reach only the new database.
        Database.getInstance().closeConnection();
        TestDatabase.useSqlite(folder.newFolder("nowa"));
        TestDatabase.connect();
        for (User user : users) {
            try {
                // Logins that the new database already holds are rejected with UserAlreadyExists,
                // and the loop tolerates that instead of failing.
                ctrl.addUser(user);
            } catch (UserException ex) {
                assertEquals(UserExceptionCode.UserAlreadyExists, ex.getCode());
            }
        }
        // Three users remain: the two doctors plus the one account already present in the new
        // database, with no duplicates.
        assertEquals(3, ctrl.getUsers().length);
        assertTrue(ctrl.getDoctorOrderByUser(ctrl.findUserByLogin("ewa.lis").getID(), ctrl.findUserByLogin("jan.kos").getID()) >= 0);
        // The copied user still logs in with the password set in the old database.
        assertEquals(UserExceptionCode.OK, ctrl.loginUser("jan.kos", "b"));
    }

    /** Terminarz: usuniecie kolejnosci, ktorej uzytkownik nie ma, nie przesuwa jego pozostalych lekarzy. */
    @Test
    public void deletingMissingOrderKeepsTheOthers() throws Exception {
        UserController ctrl = UserController.getInstance();
        ctrl.addUser(newDoctor("ewa.lis", "a"));
        ctrl.addUser(newDoctor("jan.kos", "b"));
        int admin = ctrl.findUserByLogin("admin").getID();
        int ewa = ctrl.findUserByLogin("ewa.lis").getID();
        int jan = ctrl.findUserByLogin("jan.kos").getID();
        // As seen by ewa.lis, jan.kos sits at position 1.
        assertEquals(1, ctrl.getDoctorOrderByUser(ewa, jan));
        // admin nie jest w terminarzu, wiec ewa.lis nie ma dla niego kolejnosci
        ctrl.deleteDoctorOrder(ewa, admin, null);
        // After deleting a position that ewa.lis never had, nothing has shifted: jan.kos stays at
        // 1 and ewa.lis at 0.
        assertEquals(1, ctrl.getDoctorOrderByUser(ewa, jan));
        assertEquals(0, ctrl.getDoctorOrderByUser(ewa, ewa));
    }

    /** Zajety login: okna odrzucaja go, bo findUserByLogin go znajduje; baza nie przyjmie drugiego. */
    @Test
    public void takenLoginIsRefused() throws Exception {
        UserController ctrl = UserController.getInstance();
        // The admin login exists before any user is added.
        assertNotNull(ctrl.findUserByLogin("admin"));
        ctrl.addUser(newDoctor("ewa.lis", "a"));
        try {
            // A second user with a taken login must throw, and the exception must carry
            // UserAlreadyExists; if no exception is thrown, fail ends the test.
            ctrl.addUser(newDoctor("ewa.lis", "b"));
            fail("drugi uzytkownik o tym samym loginie");
        } catch (UserException ex) {
            assertEquals(UserExceptionCode.UserAlreadyExists, ex.getCode());
        }
        // The first user's password still works, so the refused insert did not overwrite the
        // stored user.
        assertEquals(UserExceptionCode.OK, ctrl.loginUser("ewa.lis", "a"));
    }
}
