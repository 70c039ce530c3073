/*
 * STAND-IN: replaces the client stub of the eWUŚ service broker (the Axis2 ADB stub generated from
 * the service's description, which is not to be had here). Nothing is sent over the network: the
 * "service" answers in-process. It keeps the nested types and members that EWusClientFacade,
 * ResponseConverter, the callback handler and the *ExceptionMsg classes of this package use.
 *
 * executeService answers the checkCWU request (status_cwu_pyt with numer_pesel) with a status
 * document: numer_pesel and, for a person known to the register, pacjent/status_ubezp (text 1 =
 * insured, 0 = not insured, attribute ozn-rec = the confirmation id) and
 * pacjent/dane_pacjenta/imie, nazwisko. A PESEL that the register does not know gets only
 * numer_pesel back. The session and token must come from AuthStub.login.
 *
 * The register is a UTF-8 text file named by the system property "ewus.stub.insured", one person a
 * line ('#' starts a comment):
 *
 *     PESEL[;IMIĘ;NAZWISKO[;1|0]]
 *
 * The last column defaults to 1 (insured).
 */
package pl.selvalor.xml.ws.broker;

import pl.selvalor.xml.ws.auth.AuthStub.FaultDetail;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;

import pl.selvalor.xml.ws.auth.AuthStub;

public class ServiceBrokerStub {

    /**
     * System property naming the file of people known to the register.
     */
    public static final String INSURED_FILE_PROPERTY = "ewus.stub.insured";

    private static final Logger LOGGER = Logger.getLogger(ServiceBrokerStub.class.getName());
    private static final String CHECK_SERVICE = "checkCWU";
    private static final String PESEL_ELEMENT = "numer_pesel";

    private final String endpoint;

    /**
     * An Axis2-generated stub's constructor builds a service client aimed at this address, but
     * this one only keeps the address, which executeService uses just in its log line. A null or
     * blank address fails here with AxisFault.
     */
    public ServiceBrokerStub(String targetEndpoint) throws AxisFault {
        if (targetEndpoint == null || targetEndpoint.trim().isEmpty()) {
            throw new AxisFault("Brak adresu usługi eWUŚ.");
        }
        this.endpoint = targetEndpoint;
    }

    public ExecuteServiceReturn executeService(ExecuteService executeService, Session session, AuthToken authToken)
            throws RemoteException, SessionExceptionMsg, ServiceExceptionMsg, AuthTokenExceptionMsg,
            AuthorizationExceptionMsg, InputExceptionMsg, ServerExceptionMsg, AuthenticationExceptionMsg {
        String sessionId = session == null ? null : session.getId();
        if (!AuthStub.isSessionOpen(sessionId)) {
            SessionExceptionMsg ex = new SessionExceptionMsg("Sesja nie istnieje lub wygasła.");
            ex.setFaultMessage(new SessionError("Sesja nie istnieje lub wygasła."));
            throw ex;
        }
        if (!AuthStub.isTokenValid(sessionId, authToken == null ? null : authToken.getId())) {
            AuthTokenExceptionMsg ex = new AuthTokenExceptionMsg("Nieprawidłowy token uwierzytelnienia.");
            ex.setFaultMessage(new AuthTokenError("Nieprawidłowy token uwierzytelnienia."));
            throw ex;
        }

        ServiceRequest request = executeService == null ? null : executeService.getExecuteService();
        if (request == null || request.getLocation() == null) {
            throw inputError("Brak żądania usługi.");
        }
        if (!CHECK_SERVICE.equals(request.getLocation().getLocalname())) {
            ServiceExceptionMsg ex = new ServiceExceptionMsg("Nieznana usługa: " + request.getLocation().getLocalname());
            ex.setFaultMessage(new ServiceError("Nieznana usługa: " + request.getLocation().getLocalname()));
            throw ex;
        }
        OMElement question = request.getPayload() == null || request.getPayload().getTextload() == null
                ? null : request.getPayload().getTextload().getExtraElement();
        String pesel = question == null ? null : findText(question, PESEL_ELEMENT);
        if (pesel == null || pesel.trim().isEmpty()) {
            throw inputError("Brak numeru PESEL w zapytaniu.");
        }
        pesel = pesel.trim();

        String[] person = findPerson(pesel);
        LOGGER.info("eWUŚ (stand-in " + endpoint + "): checkCWU " + pesel + " -> "
                + (person == null ? "brak w rejestrze" : ("1".equals(person[3]) ? "ubezpieczony" : "nieubezpieczony")));

        ServiceResponse response = new ServiceResponse();
        response.setLocation(request.getLocation());
        response.setDate(Calendar.getInstance());
        Textload_type0 textload = new Textload_type0();
        textload.setExtraElement(buildAnswer(question.getNamespace() == null ? null : question.getNamespace().getNamespaceURI(), pesel, person));
        Payload payload = new Payload();
        payload.setTextload(textload);
        response.setPayload(payload);

        ExecuteServiceReturn result = new ExecuteServiceReturn();
        result.setExecuteServiceReturn(response);
        return result;
    }

    /**
     * The status document for one PESEL; person is null for a PESEL the register does not know.
     */
    private static OMElement buildAnswer(String namespaceUri, String pesel, String[] person) {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMNamespace ns = factory.createOMNamespace(namespaceUri == null ? "" : namespaceUri, "ns2");
        OMElement answer = factory.createOMElement("status_cwu_odp", ns);
        answer.addAttribute("data_czas_operacji", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), null);
        answer.addAttribute("status_cwu", person == null ? "0" : "1", null);
        factory.createOMElement(PESEL_ELEMENT, ns, answer).setText(pesel);
        if (person != null) {
            OMElement patient = factory.createOMElement("pacjent", ns, answer);
            factory.createOMElement("data_waznosci_potwierdzenia", ns, patient)
                    .setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            OMElement status = factory.createOMElement("status_ubezp", ns, patient);
            status.addAttribute("ozn-rec", UUID.randomUUID().toString().replace("-", "").toUpperCase(), null);
            status.setText(person[3]);
            OMElement data = factory.createOMElement("dane_pacjenta", ns, patient);
            factory.createOMElement("imie", ns, data).setText(person[1]);
            factory.createOMElement("nazwisko", ns, data).setText(person[2]);
        }
        return answer;
    }

    private static String findText(OMElement element, String localName) {
        if (localName.equals(element.getLocalName())) {
            return element.getText();
        }
        Iterator<?> children = element.getChildElements();
        while (children.hasNext()) {
            String text = findText((OMElement) children.next(), localName);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * [PESEL, IMIĘ, NAZWISKO, 1|0] from the register file, or null when the PESEL is not there.
     */
    private static String[] findPerson(String pesel) throws ServerExceptionMsg {
        String name = System.getProperty(INSURED_FILE_PROPERTY);
        if (name == null || name.trim().isEmpty()) {
            LOGGER.warning("eWUŚ (stand-in): brak pliku rejestru (właściwość " + INSURED_FILE_PROPERTY + ").");
            return null;
        }
        Path file = Paths.get(name.trim());
        if (!Files.isRegularFile(file)) {
            LOGGER.warning("eWUŚ (stand-in): brak pliku rejestru " + file);
            return null;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split(";", -1);
                if (!pesel.equals(cols[0].trim())) {
                    continue;
                }
                String[] person = new String[]{pesel, "", "", "1"};
                for (int i = 1; i < 4 && i < cols.length; i++) {
                    if (!cols[i].trim().isEmpty()) {
                        person[i] = cols[i].trim();
                    }
                }
                return person;
            }
        } catch (IOException ex) {
            ServerExceptionMsg fault = new ServerExceptionMsg("Błąd odczytu rejestru " + file, ex);
            fault.setFaultMessage(new ServerError("Błąd odczytu rejestru " + file));
            throw fault;
        }
        return null;
    }

    private static InputExceptionMsg inputError(String message) {
        InputExceptionMsg ex = new InputExceptionMsg(message);
        ex.setFaultMessage(new InputError(message));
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

    public static class ServiceLocation {
        private String namespace;
        private String localname;
        private String version;

        public String getNamespace() {
            return namespace;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }

        public String getLocalname() {
            return localname;
        }

        public void setLocalname(String localname) {
            this.localname = localname;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * The XML document carried by a payload.
     */
    public static class Textload_type0 {
        private OMElement extraElement;

        public OMElement getExtraElement() {
            return extraElement;
        }

        public void setExtraElement(OMElement extraElement) {
            this.extraElement = extraElement;
        }
    }

    public static class Payload {
        private Textload_type0 textload;

        public Textload_type0 getTextload() {
            return textload;
        }

        public void setTextload(Textload_type0 textload) {
            this.textload = textload;
        }
    }

    public static class ServiceRequest {
        private ServiceLocation location;
        private Calendar date;
        private Payload payload;

        public ServiceLocation getLocation() {
            return location;
        }

        public void setLocation(ServiceLocation location) {
            this.location = location;
        }

        public Calendar getDate() {
            return date;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public Payload getPayload() {
            return payload;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }
    }

    public static class ServiceResponse {
        private ServiceLocation location;
        private Calendar date;
        private Payload payload;

        public ServiceLocation getLocation() {
            return location;
        }

        public void setLocation(ServiceLocation location) {
            this.location = location;
        }

        public Calendar getDate() {
            return date;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public Payload getPayload() {
            return payload;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }
    }

    public static class ExecuteService {
        private ServiceRequest executeService;

        public ServiceRequest getExecuteService() {
            return executeService;
        }

        public void setExecuteService(ServiceRequest executeService) {
            this.executeService = executeService;
        }
    }

    public static class ExecuteServiceReturn {
        private ServiceResponse executeServiceReturn;

        public ServiceResponse getExecuteServiceReturn() {
            return executeServiceReturn;
        }

        public void setExecuteServiceReturn(ServiceResponse executeServiceReturn) {
            this.executeServiceReturn = executeServiceReturn;
        }
    }

    // ---------------------------------------------------------------- fault details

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

    public static class ServerError extends FaultDetail {
        public ServerError(String message) {
            super(message);
        }
    }

    public static class ServiceError extends FaultDetail {
        public ServiceError(String message) {
            super(message);
        }
    }

    public static class SessionError extends FaultDetail {
        public SessionError(String message) {
            super(message);
        }
    }
}
