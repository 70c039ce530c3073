/*
 * Handles one text command per client request for the QuickServer framework. The request is
 * re-decoded as UTF-8, must begin with "AUTH ", carries a login and password separated by a tab,
 * and may carry a further command after another tab. Once the credentials pass UserController, the
 * command is routed by its prefix to one handler that writes a single reply: "-" for failure, "+"
 * for success, or a space- or tab-separated list of values. handleCommand then closes the
 * connection. The authenticated login is lowercased and recorded as the owner of anything the
 * command creates.
 */
package caltaren.zabus.server;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.utils.AppointmentHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;

public class Server implements ClientCommandHandler{

    public void handleCommand(
            ClientHandler clientHandler, String command) throws
            SocketTimeoutException, IOException {
        //re-decode the command bytes as UTF-8
        ByteArrayInputStream bis = new ByteArrayInputStream(command.getBytes());
        InputStreamReader is = new InputStreamReader(bis,"UTF8");
        
        // The decoded request must fit in 512 chars, because each read refills buf from index zero
        // while c adds up the counts.
        char[] buf = new char[512];
        int c=0,ct=0;

        while ((ct=is.read(buf))!=-1) c+=ct;
        
        is.read(buf);
        is.close();
        command=String.valueOf(buf,0,c);
        
        //get data
        if(command.length()<"AUTH ".length()){
            clientHandler.sendClientMsg("-");
            clientHandler.closeConnection();
            return;
        }
        command=command.substring("AUTH ".length());//cutoff command name
        // A limit of -1 keeps trailing empty fields, so "AUTH a\tb\t" yields three fields with an
        // empty third, which goes to dispatch rather than to the auth-only branch.
        String[] data=command.split("\t", -1);
        if(data.length<2){
            clientHandler.sendClientMsg("-");
            clientHandler.closeConnection();
            return;
        }
        
        //login;
        if(!loginUser(data[0], data[1], clientHandler)){
            clientHandler.sendClientMsg("-");
            clientHandler.closeConnection();
            return;
        }
        // Lowercased to match the case-insensitive login check, and passed to the add handlers as
        // the owner of new records.
        String login = data[0].toLowerCase();
        
        // Exactly a login and a password is a pure credential check, answered with "+".
        if(data.length==2){
            clientHandler.sendClientMsg("+");
            clientHandler.closeConnection();
            return;
        }
        //get real command
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < data.length - 1; i++) {
            sb.append(data[i] + "\t");
        }
        sb.append(data[data.length-1]);
        command=sb.toString();
        // Prefixes are matched with startsWith, and none is a prefix of another; an unknown
        // command gets no reply before the connection closes.
        if(command.startsWith("GETFREEDAYS")){
            sendFreeDays(command,clientHandler);
        }else if(command.startsWith("GETAPPOINTMENTS")){
            sendAppointmentsByDate(command, clientHandler);
        }else if(command.startsWith("FINDPATIENT")){
            sendFindPatientResult(command, clientHandler);
        }else if(command.startsWith("ADDAPPOINTMENT")){
            sendAddAppointmentResult(command, login, clientHandler);
        }else if(command.startsWith("ADDPATIENT")){
            sendAddPatientResult(command, login, clientHandler);
        }
        clientHandler.closeConnection();
    }

    /**
     * sign if user can login
     */
    private boolean loginUser(String login,String password,
            ClientHandler clientHandler) throws IOException{
        try {
            // Only UserExceptionCode.OK counts as success; every other code and any thrown
            // exception map to false, so a database error looks like bad credentials to the
            // client.
            if(UserController.getInstance().loginUser(login.toLowerCase(),password)!=UserExceptionCode.OK)
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * send list of free days, which lie inside one month ahead
     */
    private void sendFreeDays(String command,ClientHandler clientHandler) throws IOException {
        System.out.println(command);

        // cal marks the end of the window, one calendar month from now; the full dates are fetched
        // for that same window, using visit and break lengths derived from the system options.
        Calendar cal=Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        long visitLength=AppointmentHelper.calcVisitLength(ZabusControler.getSysOptions());
        long breakLength=AppointmentHelper.calcBreakLength(ZabusControler.getSysOptions());

        List<java.util.Date> fullDates=AppointmentHelper.getFullDates(Calendar.getInstance().getTime(), cal.getTime()
                , ZabusControler.getSysOptions(), visitLength, breakLength);

        //check if inside one month there is any day that is free
        Calendar cal2=Calendar.getInstance();
        // cal2 walks day by day from the current instant, so each reported day carries the current
        // time of day rather than midnight; cal3 is reused to read each full date's fields.
        Calendar cal3 = Calendar.getInstance();

        List<Date> freeDates = new ArrayList<Date>();
        boolean ok=true;

        // A day is free when no full date falls on the same year, month and day; every full date
        // is scanned for each day in the window.
        while(cal2.before(cal))
        {
        ok=true;
            for(int j=0;j<fullDates.size();j++)
            {
                cal3.setTime(fullDates.get(j));
                int tmp=cal3.get(Calendar.YEAR);
                tmp=cal3.get(Calendar.MONTH);
                tmp=cal3.get(Calendar.DAY_OF_MONTH);
                if(cal3.get(Calendar.YEAR)==cal2.get(Calendar.YEAR)
                        && cal3.get(Calendar.MONTH)==cal2.get(Calendar.MONTH)
                        && cal3.get(Calendar.DAY_OF_MONTH)==cal2.get(Calendar.DAY_OF_MONTH))
                    ok=false;
            }
            if(ok)freeDates.add(cal2.getTime());
            cal2.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The reply is each free day as epoch milliseconds followed by a space, e.g. "A B " for
        // two days; with no free day the reply is empty.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < freeDates.size(); i++) {
            sb.append(freeDates.get(i).getTime()+" ");
        }

        clientHandler.sendClientMsg(sb.toString());
    }

    /**
     * send list of appointments from specified day
     */
    private void sendAppointmentsByDate(String command,ClientHandler clientHandler) throws IOException{
        System.out.println(command);
        
        // The argument after the space must be epoch milliseconds; a non-numeric value makes
        // Long.parseLong throw out of handleCommand.
        command=command.substring("GETAPPOINTMENTS ".length());//cutoff command name

        Date date=new Date(Long.parseLong(command));
        AppointmentController appointmentCtrl = AppointmentController.getInstance();
        Appointment[] apps={};
        // On a lookup failure the error is only printed and apps stays empty, so the client
        // receives an empty reply instead of "-".
        try {
            apps = appointmentCtrl.findAppointmentsByDate(date);//!!!potensjalny crash
        } catch (Exception ex) {
            //brakuje obslugi potencjalnego bledu
            System.out.println(ex.toString());
        }
        // Each appointment becomes two epoch-millisecond numbers: the start, then getDuration(),
        // which validateAppointment treats as the end instant.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < apps.length; i++) {
            sb.append(apps[i].getDate().getTime()+" "+apps[i].getDuration().getTime()+" ");
        }
        clientHandler.sendClientMsg(sb.toString());
    }

    /**
     * send list of patients found by given parameters
     */
    private void sendFindPatientResult(String command,ClientHandler clientHandler) throws IOException{
        System.out.println(command);

        command=command.substring("FINDPATIENT ".length());//cutoff command name
        // Expects four tab-separated criteria, each trimmed before the search; with fewer fields
        // the index error is caught inside the try and the reply is empty.
        String[] data = command.split("\t", -1);
        Patient[] patients={};
        try {
            // The last two arguments are fixed as an empty string and true for every network
            // search.
            patients = PatientController.getInstance().findPatientsByName(data[0].trim(), data[1].trim(), data[2].trim(), data[3].trim(),"",true);
        } catch (Exception ex) {
            //brakuje obslugi potencjalnego bledu
            System.out.println(ex.toString());
        }
        StringBuilder sb = new StringBuilder();
        String bd=null;
        // Each row is id, first name, last name and birthday as dd-MM-yyyy, each followed by a
        // tab, so fields run on from one patient to the next; a missing birthday is sent as one
        // space.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        for (int i = 0; i < patients.length; i++) {
            if(patients[i].getBirthDay()!=null)bd=formatter.format(patients[i].getBirthDay());
            else bd=" ";
            sb.append(patients[i].getID()+"\t"+patients[i].getFirstName()+"\t"+patients[i].getLastName()
                    +"\t"+bd+"\t");
        }
        String msg=sb.toString();
        // Unlike the other handlers, this reply is encoded explicitly as UTF-8 on the raw output
        // stream, so non-ASCII names arrive intact; closing the writer also closes that stream.
        OutputStreamWriter writer=new OutputStreamWriter(clientHandler.getBufferedOutputStream(),"UTF8");//write the result encoded as UTF-8
        writer.write(msg);
        writer.flush();
        writer.close();
    }

    /**
     * add appointment and send a sign if it was done successful
     */
    private void sendAddAppointmentResult(String command,String login,
            ClientHandler clientHandler) throws IOException{
        System.out.println(command);

        command=command.substring("ADDAPPOINTMENT ".length());//cutoff command name
        // Without a -1 limit, trailing empty fields are dropped; the three fields are patient ID,
        // start and end in epoch milliseconds.
        String[] data=command.split("\t");
        if(data.length<3){
            clientHandler.sendClientMsg("-");
            return;
        }
        Appointment app = new Appointment();
        // The authenticated login is set as both owner and creator, and the patient is referenced
        // by ID only.
        app.setLogin(login);
        app.setCreator(login);
        Patient patient = new Patient();
        try{
            patient.setID(Integer.parseInt(data[0]));
        }catch(NumberFormatException ex){
            System.out.println(ex.toString());
            clientHandler.sendClientMsg("-");
            return;
        }
        app.setPatient(patient);
        // Unparsable times are only logged, leaving the dates as they were, and
        // validateAppointment then decides whether to reject.
        try{
            app.setDate(new Date(Long.parseLong(data[1])));
            app.setDuration(new Date(Long.parseLong(data[2])));
        }catch(Exception ex){
            //brakuje obslugi potencjalnego bledu
            System.out.println(ex.toString());
        }
        // Validation runs before the insert, so conflicting or empty slots get "-" without
        // touching the store; an insert exception also gets "-".
        if(!validateAppointment(app)){
            clientHandler.sendClientMsg("-");
            return;
        }
        try {
            AppointmentController.getInstance().addAppointment(app);
        } catch (Exception ex) {
            System.out.println(ex.toString());
            clientHandler.sendClientMsg("-");
            return;
        }
        clientHandler.sendClientMsg("+");
    }

    /**
     * add patient to DB and send back his ID
     */
    private void sendAddPatientResult(String command,String login,
            ClientHandler clientHandler) throws IOException{
        System.out.println(command);

        command=command.substring("ADDPATIENT ".length());//cutoff command name
        // Needs a first and a last name; any fields after them are ignored.
        String[] data=command.split("\t");
        if(data.length<2){
            clientHandler.sendClientMsg("-");
            return;
        }
        Patient patient=new Patient();
        patient.setFirstName(data[0]);
        patient.setLastName(data[1]);
        patient.setLogin(login);
        int patientID=-1;
        try {
            // On success the reply is the new patient ID in decimal; any exception from the store
            // gives "-".
            patientID=PatientController.getInstance().addPatient(patient);
            clientHandler.sendClientMsg(String.valueOf(patientID));
        } catch (Exception ex) {
            clientHandler.sendClientMsg("-");
        }
    }

    /**
     * do validation of appointment, test if this appointment can be saved
     */
    private boolean validateAppointment(Appointment appointment){
        boolean isValid = true;
        // Rejects a missing start or end, a start equal to the end, a failed lookup, and any
        // conflict with an appointment returned by findAppointmentsByDate for the new start.
        if(appointment.getDate()==null || appointment.getDuration()==null)isValid=false;
        else if(appointment.getDate().equals(appointment.getDuration()))isValid=false;
        else try{
            Appointment[] appointmentsTab = AppointmentController.getInstance()
                    .findAppointmentsByDate(appointment.getDate());
            if(appointmentsTab!=null && appointmentsTab.length>0){
                for(Appointment app:appointmentsTab){
                    // An existing appointment is compatible only if it lies wholly before the new
                    // one (starts earlier and ends no later than the new start) or wholly after it
                    // (starts at or after the new end and ends after it). For a new 10:00–10:30,
                    // both 9:30–10:00 and 10:30–11:00 pass, while 10:15–10:45 matches neither side
                    // and marks the new one invalid.
                    if(!((app.getDate().before(appointment.getDate()) && app.getDuration().compareTo(appointment.getDate())<=0)
                            ||app.getDate().compareTo(appointment.getDuration())>=0 && app.getDuration()
                            .after(appointment.getDuration()))){
                        isValid=false;
                        System.out.println("appointment :");
                        System.out.println(appointment.getDate()+" "+appointment.getDuration());
                        System.out.println("por\u00f3wnuje z :");
                        System.out.println(app.getDate()+" "+app.getDuration());
                        // The first conflict is enough to reject; the printed lines only log the
                        // two clashing ranges.
                        break;
                    }
                }
            }
        }catch(Exception ex){
            System.out.println(ex.toString());
            isValid=false;
        }
        return isValid;
    }
}
