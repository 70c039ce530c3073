/*
 * Talks to the remote eWUS authentication and service-broker endpoints through Axis2 stubs,
 * turning application data into SOAP requests and converting failures into EWusException. A caller
 * logs in to get an AuthData holding a session id and token, passes it to check for each PESEL
 * lookup, and finally passes it to logout; the facade keeps none of this between calls. check
 * builds a status query XML payload with getXML and hands the broker's reply to ResponseConverter.
 * changePassword runs its own login, change and logout sequence, or the single expired-password
 * call, and then writes the new password and next change date back into the profile.
 */
package caltaren.ewus.facade;

import caltaren.ewus.converter.ResponseConverter;
import caltaren.ewus.exception.EWusException;
import caltaren.ewus.model.AuthData;
import caltaren.ewus.model.ChangePassword;
import caltaren.ewus.model.CheckResponse;
import caltaren.zabus.autoupdate.MainConfiguration;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.utils.logging.Log;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.util.XMLUtils;

import pl.selvalor.xml.ws.auth.AuthStub;
import pl.selvalor.xml.ws.auth.PassExpiredExceptionMsg;
import pl.selvalor.xml.ws.broker.AuthTokenExceptionMsg;
import pl.selvalor.xml.ws.broker.AuthenticationExceptionMsg;
import pl.selvalor.xml.ws.broker.AuthorizationExceptionMsg;
import pl.selvalor.xml.ws.broker.InputExceptionMsg;
import pl.selvalor.xml.ws.broker.ServerExceptionMsg;
import pl.selvalor.xml.ws.broker.ServiceBrokerStub;
import pl.selvalor.xml.ws.broker.ServiceExceptionMsg;
import pl.selvalor.xml.ws.broker.SessionExceptionMsg;

/**
 * Stateless singleton whose endpoint addresses and service version are read once from
 * MainConfiguration when the class initialises, so later configuration changes are not seen.
 */
public class EWusClientFacade {

    private static final String AUTH_WSDL = MainConfiguration.getEWusWsdlAuth();
    private static final String CHECK_WSDL = MainConfiguration.getEwusWsdlCheck();
    private static final String VERSION = MainConfiguration.getEWusVersion();
    private static final Logger logger = Log.getLogger();
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static EWusClientFacade INSTANCE = new EWusClientFacade();

    private EWusClientFacade() {
    }

    public static EWusClientFacade getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a status query for one PESEL to the broker's checkCWU service using the session and
     * token from a prior login, and returns the converted reply; every broker fault and transport
     * error is logged and rethrown as EWusException carrying the original message.
     */
    public CheckResponse check(AuthData auth, String pesel) throws EWusException {
        
        ServiceBrokerStub.ExecuteService executeService = new ServiceBrokerStub.ExecuteService();
        ServiceBrokerStub.ServiceRequest serviceRequest = new ServiceBrokerStub.ServiceRequest();

        ServiceBrokerStub.Payload payload = new ServiceBrokerStub.Payload();
        ServiceBrokerStub.Textload_type0 type = new ServiceBrokerStub.Textload_type0();
        
        // The query goes into the text payload as a ready-made XML element rather than as typed
        // fields.
        type.setExtraElement(getXML(pesel));
        payload.setTextload(type);

        ServiceBrokerStub.ServiceLocation servLoc = new ServiceBrokerStub.ServiceLocation();
        servLoc.setNamespace("nfz.gov.pl/ws/broker/cwu");
        servLoc.setLocalname("checkCWU");
        // The same VERSION also picks the namespace version inside getXML, so the service location
        // and the payload stay in step.
        servLoc.setVersion(VERSION);

        
        serviceRequest.setLocation(servLoc);
        // The request timestamp is the local time at the moment the request is built.
        serviceRequest.setDate(new GregorianCalendar()); 
        serviceRequest.setPayload(payload);

        executeService.setExecuteService(serviceRequest);

        ServiceBrokerStub brokerStub = null;
        try {
            // A new stub is created for each call, so no connection state is shared between
            // checks.
            brokerStub = new ServiceBrokerStub(CHECK_WSDL);
        } catch (AxisFault e) {
            logger.log(Level.SEVERE, "Błąd adresu", e);
            throw new EWusException("Błąd adresu", e);
        }
        
        // Session and token ids are copied from AuthData and passed as separate arguments
        // alongside the request.
        ServiceBrokerStub.Session session = new ServiceBrokerStub.Session();
        session.setId(auth.getSession());

        ServiceBrokerStub.AuthToken token = new ServiceBrokerStub.AuthToken();
        token.setId(auth.getToken());

        ServiceBrokerStub.ExecuteServiceReturn serviceReturn = null;
        try {
            serviceReturn = brokerStub.executeService(executeService, session, token);
        } catch (RemoteException ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (SessionExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (ServiceExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (AuthTokenExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (AuthorizationExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (InputExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (ServerExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        } catch (AuthenticationExceptionMsg ex) {
            Log.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            throw new EWusException(ex.getMessage(), ex);
        }

        // Reached only when executeService returned normally; ResponseConverter turns the returned
        // element into a CheckResponse.
        return ResponseConverter.getResponseData(serviceReturn.getExecuteServiceReturn());

    }

    /**
     * Builds the status_cwu_pyt query element for one PESEL, and logs the error and returns null
     * if the string cannot be parsed into an OM element.
     */
    private static OMElement getXML(String pesel) {

        // The namespace version is "v" plus the first character of VERSION, so "5.0" gives "v5";
        // an empty VERSION would throw StringIndexOutOfBoundsException.
        String version = "v" + VERSION.substring(0, 1);

        try {

            // Only the PESEL is escaped before concatenation, because the requester name and
            // version attributes are fixed literals.
            String xmlString
                    = "<ewus:status_cwu_pyt xmlns:ewus=\"https://ewus.nfz.gov.pl/ws/broker/ewus/status_cwu/" + version + "\">"
                    + " <ewus:numer_pesel>" + escapeXml(pesel) + "</ewus:numer_pesel>"
                    + " <ewus:system_swiad nazwa=\"client-eWUŚ\" wersja=\"1.0.0\"/>"
                    + " </ewus:status_cwu_pyt>";

            return (OMElement) XMLUtils.toOM(new StringReader(xmlString));
        } catch (XMLStreamException ex) {
            logger.log(Level.SEVERE, "Błąd konwersji XML na OMElement.", ex);
            return null;
        }

    }

    // Escapes XML special characters so the value cannot alter the document structure
    private static String escapeXml(String text) {
        // A null value passes straight through unchanged.
        if (text == null) {
            return null;
        }
        // "&" is replaced first so the ampersands added by the later entities are not escaped
        // again, which keeps "<" as "&lt;" rather than "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Ends the server session named in auth by calling the auth service's logout with the same
     * session and token; any failure of that call, whatever its type, is wrapped as a connection
     * error.
     */
    public void logout(AuthData auth) throws EWusException {

        AuthStub authStub = null;
        try {
            // A null first argument leaves the Axis2 configuration context to the stub's default.
            authStub = new AuthStub(null, AUTH_WSDL);
        } catch (AxisFault ex) {
            logger.log(Level.SEVERE, "Błąd adresu URL.", ex);
            throw new EWusException("Błąd adresu URL.", ex);
        }

        AuthStub.Session session = new AuthStub.Session();
        session.setId(auth.getSession());

        AuthStub.AuthToken token = new AuthStub.AuthToken();
        token.setId(auth.getToken());

        AuthStub.Logout logoutParam = new AuthStub.Logout();
        // The logout request body is the fixed literal "logout".
        logoutParam.setLogout("logout");

        try {
            authStub.logout(logoutParam, session, token);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Błąd połączenia z serwerem.", ex);
            throw new EWusException("Błąd połączenia z serwerem.", ex);
        }
        Log.getLogger().info("Wylogowano z systemu eWUS użytkownika.");
    }

    /**
     * Builds the credential list, logs in, and returns AuthData built from the response's session
     * id, auth token id and login return value.
     */
    public AuthData login(final String user, final String password, final String domain, final String type, final String idntSwd, final String idntLek) throws EWusException {

        AuthStub.LoginParam domainParam = new AuthStub.LoginParam();
        domainParam.setName("domain");
        AuthStub.ParamValue domainValue = new AuthStub.ParamValue();
        domainValue.setStringValue(domain);
        domainParam.setValue(domainValue);

        AuthStub.LoginParam userParam = new AuthStub.LoginParam();
        userParam.setName("login");
        AuthStub.ParamValue userValue = new AuthStub.ParamValue();
        userValue.setStringValue(user);
        userParam.setValue(userValue);

        // login and domain are always sent, in that order; the three optional parameters follow
        // only when non-null, so an empty string is still sent.
        AuthStub.LoginParams creditionals = new AuthStub.LoginParams();
        creditionals.addItem(userParam);
        creditionals.addItem(domainParam);

        if (type != null) {

            AuthStub.LoginParam typeParam = new AuthStub.LoginParam();
            typeParam.setName("type");
            AuthStub.ParamValue typeValue = new AuthStub.ParamValue();
            typeValue.setStringValue(type);
            typeParam.setValue(typeValue);

            creditionals.addItem(typeParam);
        }

        if (idntSwd != null) {

            AuthStub.LoginParam idntSwdParam = new AuthStub.LoginParam();
            idntSwdParam.setName("idntSwd");
            AuthStub.ParamValue idntSwdValue = new AuthStub.ParamValue();
            idntSwdValue.setStringValue(idntSwd);
            idntSwdParam.setValue(idntSwdValue);

            creditionals.addItem(idntSwdParam);
        }

        if (idntLek != null) {

            AuthStub.LoginParam idntLekParam = new AuthStub.LoginParam();
            idntLekParam.setName("idntLek");
            AuthStub.ParamValue idntLekValue = new AuthStub.ParamValue();
            idntLekValue.setStringValue(idntLek);
            idntLekParam.setValue(idntLekValue);

            creditionals.addItem(idntLekParam);
        }

        AuthStub authStub;
        try {
            authStub = new AuthStub(null, AUTH_WSDL);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd adresu URL.", e);
            throw new EWusException("Błąd adresu URL.", e);
        }

        AuthStub.LoginRequest loginRequest = new AuthStub.LoginRequest();
        loginRequest.setCredentials(creditionals);
        // The password travels in the request itself, not in the credential list.
        loginRequest.setPassword(password);

        AuthStub.Login login = new AuthStub.Login();
        login.setLogin(loginRequest);

        AuthStub.LoginResponse loginResponse;
        try {
            // Any exception from the call, including authentication faults, is logged and wrapped
            // with its own message.
            loginResponse = authStub.login(login);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new EWusException(e.getMessage(), e);
        }
        Log.getLogger().info("Zalogowane do systemu eWUS: " + user);
        // Session, token and login return are read from public fields of the response, in the
        // order AuthData's constructor takes them.
        return new AuthData(loginResponse.session.getId(), loginResponse.authToken.getId(), loginResponse.loginReturn.getLoginReturn());
    }

    /**
     * Replaces the profile's password with one supplied by ChangePassword. When isExpired is false
     * it uses a login, change and logout sequence; when true it uses the changePasswordLog call,
     * which takes no session. On success the profile gets the new password and a next-change date.
     */
    public AuthStub.ChangePasswordReturn changePassword(EWusProfile profile, boolean isExpired) throws EWusException {
        // The same new password fills both the new and the repeat fields and is later stored in
        // the profile.
        ChangePassword pwd = new ChangePassword(8, 0x07);
        AuthStub.ChangePassword cp = new AuthStub.ChangePassword();
        AuthStub.ChangePasswordParams params = new AuthStub.ChangePasswordParams();
        params.setOldPassword(profile.getPassword());
        params.setNewPassword(pwd.getNewPassword());
        params.setNewPasswordRepeat(pwd.getNewPassword());
        // params is shared by reference, so the credentials set further down still reach both cp
        // and the changePasswordLog request.
        cp.setChangePassword(params);

        AuthStub.LoginParam lpLogin = new AuthStub.LoginParam();
        lpLogin.setName("login");
        AuthStub.ParamValue pvLogin = new AuthStub.ParamValue();
        pvLogin.setStringValue(profile.getLogin());
        lpLogin.setValue(pvLogin);

        AuthStub.LoginParam lpDomain = new AuthStub.LoginParam();
        lpDomain.setName("domain");
        AuthStub.ParamValue pvDomain = new AuthStub.ParamValue();
        // The value is attached before it is filled, which works because the same object is
        // referenced; the domain is the department code.
        lpDomain.setValue(pvDomain);
        pvDomain.setStringValue(profile.getDepartment().getCode());
        AuthStub.LoginParams credentials = new AuthStub.LoginParams();
        credentials.addItem(lpLogin);
        credentials.addItem(lpDomain);

        // Unlike login, idntSwd and idntLek are skipped when empty as well as when null, while
        // type is skipped only when null.
        if (profile.getContractorType() != null) {
            AuthStub.LoginParam lp = new AuthStub.LoginParam();
            lp.setName("type");
            AuthStub.ParamValue lv = new AuthStub.ParamValue();
            lv.setStringValue(profile.getContractorType().toString());
            lp.setValue(lv);
            credentials.addItem(lp);
        }

        if (profile.getCareProviderId() != null && !profile.getCareProviderId().isEmpty()) {
            AuthStub.LoginParam lp = new AuthStub.LoginParam();
            lp.setName("idntSwd");
            AuthStub.ParamValue lv = new AuthStub.ParamValue();
            lv.setStringValue(profile.getCareProviderId());
            lp.setValue(lv);
            credentials.addItem(lp);
        }

        if (profile.getDoctorId() != null && !profile.getDoctorId().isEmpty()) {
            AuthStub.LoginParam lp = new AuthStub.LoginParam();
            lp.setName("idntLek");
            AuthStub.ParamValue pv = new AuthStub.ParamValue();
            pv.setStringValue(profile.getDoctorId());
            lp.setValue(pv);
            credentials.addItem(lp);
        }

        params.setCredentials(credentials);

        AuthStub.ChangePasswordReturn cpr = null;

        try {
            logger.log(Level.SEVERE, "Zostanie użyty service-broker " + AUTH_WSDL);
            // One stub serves the whole login, change and logout sequence below.
            AuthStub as = new AuthStub(null, AUTH_WSDL);

            // The expired path sends only params, whose credentials and old password identify the
            // account.
            if (isExpired) {
                logger.log(Level.INFO, "Hasło wygasło, używanie metody ChangePasswordLog...");
                AuthStub.ChangePasswordLog cpl = new AuthStub.ChangePasswordLog();
                cpl.setChangePasswordLog(params);
                cpr = as.changePasswordLog(cpl);
                logger.log(Level.INFO, "Zmieniono hasło w eWuś");
            } else {
                logger.log(Level.INFO, "Logowanie do systemu eWuś...");
                AuthStub.Login l = new AuthStub.Login();
                AuthStub.LoginRequest lr = new AuthStub.LoginRequest();
                lr.setCredentials(credentials);
                lr.setPassword(profile.getPassword());
                l.setLogin(lr);
                // Logging in with the current password first gives the session and token that the
                // change call needs.
                final AuthStub.LoginResponse resp = as.login(l);
                logger.log(Level.INFO, "Zalogowano. Zmiana hasła...");
                cpr = as.changePassword(cp, resp.session, resp.authToken);
                logger.log(Level.INFO, "Zmieniono hasło w eWuś. Następuje wylogowanie z systemu eWuś...");
                AuthStub.Logout lOut = new AuthStub.Logout();
                lOut.setLogout("logout");
                // Logout uses the same session and token, closing the session opened above.
                as.logout(lOut, resp.session, resp.authToken);
                logger.log(Level.INFO, "Wylogowano");
            }

            // The profile object is updated only after the service calls have all returned
            // normally.
            profile.setPassword(pwd.getNewPassword());
            // The next change date is today plus 26 days, so a change made on the 1st of a 31-day
            // month sets the 27th.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, 26); // next password change in 26 days
            profile.setPasswordChangeDate(c.getTime());
            return cpr;
        } catch (PassExpiredExceptionMsg exp) { // When password has expired
            try {
                if (isExpired) {
                    throw new EWusException(exp.getMessage(), exp);
                } else {
                    return changePassword(profile, true);
                }
            } catch (Exception exc) {
                logger.log(Level.SEVERE, exc.getMessage());
                throw new EWusException(exc.getMessage(), exc);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage());
            throw new EWusException(ex.getMessage(), ex);
        }
    }
}
