/*
 * STAND-IN: replaces the client stub of the eWUŚ authentication service (the Axis2 ADB stub
 * generated from the service's description, which is not to be had here). Nothing is sent over the
 * network: the "service" answers in-process. It keeps the nested types and members that
 * EWusClientFacade, the callback handler and the *ExceptionMsg classes of this package use.
 *
 * Accepted accounts are read from a properties file (UTF-8) named by the system property
 * "ewus.stub.users":
 *
 *     <login>=<password>
 *     <login>.expires=yyyy-MM-dd      (optional: from that day on the password has expired)
 *
 * A wrong login or password is refused with AuthenticationExceptionMsg, an expired password with
 * PassExpiredExceptionMsg. A password change is written back to the same file (the new password,
 * valid for 30 days), so the account stays usable on the next start. Sessions live in memory only.
 */
package pl.selvalor.xml.ws.auth;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

public class AuthStub {

    /**
     * System property naming the file of accepted accounts.
     */
    public static final String USERS_FILE_PROPERTY = "ewus.stub.users";

    private static final Logger LOGGER = Logger.getLogger(AuthStub.class.getName());
    private static final String EXPIRES_SUFFIX = ".expires";
    private static final int PASSWORD_VALID_DAYS = 30;
    private static final int PASSWORD_REMINDER_DAYS = 7;

    /**
     * Open sessions: session id -> [token id, login].
     */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();

    private final String endpoint;

    /**
     * The configurationContext argument is ignored here, unlike an Axis2-generated stub, which
     * builds its ServiceClient from it. The endpoint is kept only to appear in the login log line.
     */
    public AuthStub(ConfigurationContext configurationContext, String targetEndpoint) throws AxisFault {
        if (targetEndpoint == null || targetEndpoint.trim().isEmpty()) {
            throw new AxisFault("Brak adresu usługi uwierzytelniania eWUŚ.");
        }
        this.endpoint = targetEndpoint;
    }

    // ---------------------------------------------------------------- operations

    public LoginResponse login(Login login) throws AuthenticationExceptionMsg, PassExpiredExceptionMsg,
            InputExceptionMsg, ServerExceptionMsg {
        LoginRequest request = login.getLogin();
        if (request == null) {
            throw inputError("Brak danych logowania.");
        }
        String user = checkCredentials(request.getCredentials(), request.getPassword());
        Date expires = readExpiry(user);
        Date now = new Date();
        if (expires != null && !now.before(expires)) {
            PassExpiredExceptionMsg ex = new PassExpiredExceptionMsg("Hasło użytkownika wygasło.");
            ex.setFaultMessage(new PassExpiredError("Hasło użytkownika wygasło."));
            throw ex;
        }

        String sessionId = UUID.randomUUID().toString();
        String tokenId = UUID.randomUUID().toString();
        SESSIONS.put(sessionId, new String[]{tokenId, user});
        LOGGER.info("eWUŚ (stand-in " + endpoint + "): zalogowano " + user);

        String message = "[000] Użytkownik został prawidłowo zalogowany.";
        if (expires != null) {
            long days = TimeUnit.MILLISECONDS.toDays(expires.getTime() - now.getTime());
            if (days < PASSWORD_REMINDER_DAYS) {
                message = "[001] Użytkownik został prawidłowo zalogowany. Hasło wygaśnie za " + days + " dni.";
            }
        }
        LoginResponse response = new LoginResponse();
        response.session = new Session();
        response.session.setId(sessionId);
        response.authToken = new AuthToken();
        response.authToken.setId(tokenId);
        response.loginReturn = new LoginReturn();
        response.loginReturn.setLoginReturn(message);
        return response;
    }

    public LogoutReturn logout(Logout logout, Session session, AuthToken authToken) throws SessionExceptionMsg,
            AuthTokenExceptionMsg {
        String user = checkSession(session, authToken);
        SESSIONS.remove(session.getId());
        LOGGER.info("eWUŚ (stand-in): wylogowano " + user);
        LogoutReturn result = new LogoutReturn();
        result.setLogoutReturn("Wylogowany");
        return result;
    }

    /**
     * Changes the password inside an open session; the credentials must name the session's user.
     */
    public ChangePasswordReturn changePassword(ChangePassword changePassword, Session session, AuthToken authToken)
            throws SessionExceptionMsg, AuthTokenExceptionMsg, AuthenticationExceptionMsg, AuthorizationExceptionMsg,
            InputExceptionMsg, ServerExceptionMsg {
        String sessionUser = checkSession(session, authToken);
        ChangePasswordParams params = changePassword.getChangePassword();
        if (params == null) {
            throw inputError("Brak danych zmiany hasła.");
        }
        String user = checkCredentials(params.getCredentials(), params.getOldPassword());
        if (!user.equals(sessionUser)) {
            AuthorizationExceptionMsg ex = new AuthorizationExceptionMsg("Zmiana hasła innego użytkownika niż zalogowany.");
            ex.setFaultMessage(new AuthorizationError("Zmiana hasła innego użytkownika niż zalogowany."));
            throw ex;
        }
        return storeNewPassword(user, params);
    }

    /**
     * Changes the password without a session; used when the old password has already expired.
     */
    public ChangePasswordReturn changePasswordLog(ChangePasswordLog changePasswordLog) throws AuthenticationExceptionMsg,
            InputExceptionMsg, ServerExceptionMsg {
        ChangePasswordParams params = changePasswordLog.getChangePasswordLog();
        if (params == null) {
            throw inputError("Brak danych zmiany hasła.");
        }
        String user = checkCredentials(params.getCredentials(), params.getOldPassword());
        return storeNewPassword(user, params);
    }

    // ---------------------------------------------------------------- used by the broker stand-in

    /**
     * True when the session was opened by login and not yet closed.
     */
    public static boolean isSessionOpen(String sessionId) {
        return sessionId != null && SESSIONS.containsKey(sessionId);
    }

    /**
     * True when the token belongs to the open session.
     */
    public static boolean isTokenValid(String sessionId, String tokenId) {
        String[] entry = sessionId == null ? null : SESSIONS.get(sessionId);
        return entry != null && entry[0].equals(tokenId);
    }

    // ---------------------------------------------------------------- service logic

    private String checkSession(Session session, AuthToken authToken) throws SessionExceptionMsg, AuthTokenExceptionMsg {
        String sessionId = session == null ? null : session.getId();
        if (!isSessionOpen(sessionId)) {
            SessionExceptionMsg ex = new SessionExceptionMsg("Sesja nie istnieje lub wygasła.");
            ex.setFaultMessage(new SessionError("Sesja nie istnieje lub wygasła."));
            throw ex;
        }
        if (!isTokenValid(sessionId, authToken == null ? null : authToken.getId())) {
            AuthTokenExceptionMsg ex = new AuthTokenExceptionMsg("Nieprawidłowy token uwierzytelnienia.");
            ex.setFaultMessage(new AuthTokenError("Nieprawidłowy token uwierzytelnienia."));
            throw ex;
        }
        return SESSIONS.get(sessionId)[1];
    }

    /**
     * Returns the login when the credentials carry a login and a domain and the password is the
     * one stored for that login.
     */
    private String checkCredentials(LoginParams credentials, String password) throws InputExceptionMsg,
            AuthenticationExceptionMsg, ServerExceptionMsg {
        String user = credentials == null ? null : credentials.getValue("login");
        String domain = credentials == null ? null : credentials.getValue("domain");
        if (user == null || user.isEmpty()) {
            throw inputError("Brak parametru login.");
        }
        if (domain == null || domain.isEmpty()) {
            throw inputError("Brak parametru domain.");
        }
        String stored = loadUsers().getProperty(user);
        if (stored == null || !stored.equals(password)) {
            LOGGER.info("eWUŚ (stand-in): odrzucono logowanie " + user);
            AuthenticationExceptionMsg ex = new AuthenticationExceptionMsg("Nieprawidłowy login lub hasło.");
            ex.setFaultMessage(new AuthenticationError("Nieprawidłowy login lub hasło."));
            throw ex;
        }
        return user;
    }

    private ChangePasswordReturn storeNewPassword(String user, ChangePasswordParams params) throws InputExceptionMsg,
            ServerExceptionMsg {
        String newPassword = params.getNewPassword();
        if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(params.getNewPasswordRepeat())) {
            throw inputError("Nowe hasło i jego powtórzenie są różne.");
        }
        if (newPassword.equals(params.getOldPassword())) {
            throw inputError("Nowe hasło musi się różnić od poprzedniego.");
        }
        synchronized (AuthStub.class) {
            Properties users = loadUsers();
            users.setProperty(user, newPassword);
            Calendar expires = Calendar.getInstance();
            expires.add(Calendar.DATE, PASSWORD_VALID_DAYS);
            users.setProperty(user + EXPIRES_SUFFIX, new SimpleDateFormat("yyyy-MM-dd").format(expires.getTime()));
            saveUsers(users);
        }
        LOGGER.info("eWUŚ (stand-in): zmieniono hasło " + user);
        ChangePasswordReturn result = new ChangePasswordReturn();
        result.setChangePasswordReturn("[000] Hasło zostało zmienione.");
        return result;
    }

    private Date readExpiry(String user) throws ServerExceptionMsg {
        String value = loadUsers().getProperty(user + EXPIRES_SUFFIX);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value.trim());
        } catch (ParseException ex) {
            throw serverError("Błędna data ważności hasła: " + value, ex);
        }
    }

    private static File usersFile() {
        String name = System.getProperty(USERS_FILE_PROPERTY);
        return name == null || name.trim().isEmpty() ? null : new File(name.trim());
    }

    private static synchronized Properties loadUsers() throws ServerExceptionMsg {
        Properties users = new Properties();
        File file = usersFile();
        if (file == null || !file.isFile()) {
            LOGGER.warning("eWUŚ (stand-in): brak pliku kont (właściwość " + USERS_FILE_PROPERTY + "), każde logowanie zostanie odrzucone.");
            return users;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            users.load(reader);
        } catch (IOException ex) {
            throw serverError("Błąd odczytu pliku kont " + file, ex);
        }
        return users;
    }

    private static void saveUsers(Properties users) throws ServerExceptionMsg {
        File file = usersFile();
        if (file == null) {
            throw serverError("Brak pliku kont (właściwość " + USERS_FILE_PROPERTY + ").", null);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            users.store(writer, "Konta eWUŚ (stand-in)");
        } catch (IOException ex) {
            throw serverError("Błąd zapisu pliku kont " + file, ex);
        }
    }

    private static InputExceptionMsg inputError(String message) {
        InputExceptionMsg ex = new InputExceptionMsg(message);
        ex.setFaultMessage(new InputError(message));
        return ex;
    }

    private static ServerExceptionMsg serverError(String message, Exception cause) {
        LOGGER.log(Level.SEVERE, message, cause);
        ServerExceptionMsg ex = cause == null ? new ServerExceptionMsg(message) : new ServerExceptionMsg(message, cause);
        ex.setFaultMessage(new ServerError(message));
        return ex;
    }

    // ---------------------------------------------------------------- message types

    public static class Session {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class AuthToken {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class ParamValue {
        private String stringValue;

        public String getStringValue() {
            return stringValue;
        }

        public void setStringValue(String stringValue) {
            this.stringValue = stringValue;
        }
    }

    public static class LoginParam {
        private String name;
        private ParamValue value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ParamValue getValue() {
            return value;
        }

        public void setValue(ParamValue value) {
            this.value = value;
        }
    }

    public static class LoginParams {
        private final List<LoginParam> items = new ArrayList<>();

        public void addItem(LoginParam item) {
            items.add(item);
        }

        /**
         * The string value of the first parameter with this name, or null.
         */
        public String getValue(String name) {
            for (LoginParam item : items) {
                if (name.equals(item.getName())) {
                    return item.getValue() == null ? null : item.getValue().getStringValue();
                }
            }
            return null;
        }
    }

    public static class LoginRequest {
        private LoginParams credentials;
        private String password;

        public LoginParams getCredentials() {
            return credentials;
        }

        public void setCredentials(LoginParams credentials) {
            this.credentials = credentials;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class Login {
        private LoginRequest login;

        public LoginRequest getLogin() {
            return login;
        }

        public void setLogin(LoginRequest login) {
            this.login = login;
        }
    }

    public static class LoginReturn {
        private String loginReturn;

        public String getLoginReturn() {
            return loginReturn;
        }

        public void setLoginReturn(String loginReturn) {
            this.loginReturn = loginReturn;
        }
    }

    /**
     * The login answer with its two header blocks; the caller reads the fields directly.
     */
    public static class LoginResponse {
        public Session session;
        public AuthToken authToken;
        public LoginReturn loginReturn;
    }

    public static class Logout {
        private String logout;

        public String getLogout() {
            return logout;
        }

        public void setLogout(String logout) {
            this.logout = logout;
        }
    }

    public static class LogoutReturn {
        private String logoutReturn;

        public String getLogoutReturn() {
            return logoutReturn;
        }

        public void setLogoutReturn(String logoutReturn) {
            this.logoutReturn = logoutReturn;
        }
    }

    public static class ChangePasswordParams {
        private LoginParams credentials;
        private String oldPassword;
        private String newPassword;
        private String newPasswordRepeat;

        public LoginParams getCredentials() {
            return credentials;
        }

        public void setCredentials(LoginParams credentials) {
            this.credentials = credentials;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public String getNewPasswordRepeat() {
            return newPasswordRepeat;
        }

        public void setNewPasswordRepeat(String newPasswordRepeat) {
            this.newPasswordRepeat = newPasswordRepeat;
        }
    }

    public static class ChangePassword {
        private ChangePasswordParams changePassword;

        public ChangePasswordParams getChangePassword() {
            return changePassword;
        }

        public void setChangePassword(ChangePasswordParams changePassword) {
            this.changePassword = changePassword;
        }
    }

    public static class ChangePasswordLog {
        private ChangePasswordParams changePasswordLog;

        public ChangePasswordParams getChangePasswordLog() {
            return changePasswordLog;
        }

        public void setChangePasswordLog(ChangePasswordParams changePasswordLog) {
            this.changePasswordLog = changePasswordLog;
        }
    }

    public static class ChangePasswordReturn {
        private String changePasswordReturn;

        public String getChangePasswordReturn() {
            return changePasswordReturn;
        }

        public void setChangePasswordReturn(String changePasswordReturn) {
            this.changePasswordReturn = changePasswordReturn;
        }
    }

    // ---------------------------------------------------------------- fault details

    /**
     * Text of a fault answered by the service.
     */
    public abstract static class FaultDetail {
        private final String message;

        protected FaultDetail(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class AuthTokenError extends FaultDetail {
        public AuthTokenError(String message) {
            super(message);
        }
    }

    public static class AuthenticationError extends FaultDetail {
        public AuthenticationError(String message) {
            super(message);
        }
    }

    public static class AuthorizationError extends FaultDetail {
        public AuthorizationError(String message) {
            super(message);
        }
    }

    public static class InputError extends FaultDetail {
        public InputError(String message) {
            super(message);
        }
    }

    public static class PassExpiredError extends FaultDetail {
        public PassExpiredError(String message) {
            super(message);
        }
    }

    public static class ServerError extends FaultDetail {
        public ServerError(String message) {
            super(message);
        }
    }

    public static class SessionError extends FaultDetail {
        public SessionError(String message) {
            super(message);
        }
    }
}
