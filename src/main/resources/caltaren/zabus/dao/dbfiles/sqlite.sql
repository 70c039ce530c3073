-- Schemat bazy SQLite w wersji 57 (ostatni krok DatabaseUpgrade) wraz z danymi startowymi.
-- Database.installDatabase wykonuje kolejne polecenia rozdzielone pustymi liniami, dlatego
-- wewnatrz polecenia nie moze byc pustej linii, a plik musi konczyc sie pusta linia.
-- Plik czytany jest domyslnym kodowaniem JVM, wiec zawiera tylko znaki ASCII (polskie litery
-- w danych startowych sa skladane funkcja char()).
CREATE TABLE versions (
        version bigint NOT NULL,
        type    varchar(12)
    );

CREATE UNIQUE INDEX type_unique ON versions (type);

CREATE TABLE upgrade (
        app_random_id varchar(32) PRIMARY KEY NOT NULL,
        start_time    bigint
    );

CREATE TABLE city (
        cityid  integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        city    nvarchar(100)
    );

CREATE TABLE printing_settings_footer (
        printing_settings_footer_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name            varchar(50) NOT NULL,
        street          varchar(50) NOT NULL,
        postal_code     varchar(10) NOT NULL,
        city            varchar(50) NOT NULL,
        nip             varchar(10) NOT NULL,
        regon           varchar(20) DEFAULT NULL,
        no_contract_nfz varchar(30) DEFAULT NULL,
        phone_reception varchar(20) DEFAULT NULL,
        phone           varchar(20) DEFAULT NULL,
        email           varchar(50) DEFAULT NULL,
        web_page        varchar(128) NOT NULL,
        resort_code     varchar(128) NOT NULL DEFAULT ''
    );

CREATE TABLE user (
        userid     integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        login      nvarchar(50) NOT NULL UNIQUE,
        password   varchar(32) NOT NULL,
        firstname  nvarchar(50),
        lastname   nvarchar(50),
        reception  boolean NOT NULL DEFAULT 0,
        viewTimetable boolean NOT NULL DEFAULT 1,
        editAllData   boolean NOT NULL DEFAULT 0,
        timetablecolor integer NOT NULL DEFAULT -256,
        SchedulerMonBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerMonEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerTueBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerTueEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerWedBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerWedEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerThuBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerThuEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerFriBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerFriEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerSatBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerSatEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerSunBegin varchar(5) NOT NULL DEFAULT '08:00',
        SchedulerSunEnd   varchar(5) NOT NULL DEFAULT '16:00',
        SchedulerBreak    varchar(5) NOT NULL DEFAULT '00:05',
        SchedulerLength   varchar(5) NOT NULL DEFAULT '00:25',
        SchedulerMonEnabled boolean NOT NULL DEFAULT 1,
        SchedulerTueEnabled boolean NOT NULL DEFAULT 1,
        SchedulerWedEnabled boolean NOT NULL DEFAULT 1,
        SchedulerThuEnabled boolean NOT NULL DEFAULT 1,
        SchedulerFriEnabled boolean NOT NULL DEFAULT 1,
        SchedulerSatEnabled boolean NOT NULL DEFAULT 0,
        SchedulerSunEnabled boolean NOT NULL DEFAULT 0,
        ewus_profile_id integer,
        showtoothnumber boolean NOT NULL DEFAULT 1,
        isDoctor        boolean NOT NULL DEFAULT 0,
        can_print       boolean NOT NULL DEFAULT 0,
        specialization  varchar(50) DEFAULT NULL,
        nr_pwz          varchar(50) DEFAULT NULL,
        date_format     varchar(50) DEFAULT NULL,
        printing_footer_profile_id integer DEFAULT NULL,
        password_remember boolean NOT NULL DEFAULT 0,
        can_print_visits  boolean NOT NULL DEFAULT 0,
        FOREIGN KEY (printing_footer_profile_id) REFERENCES printing_settings_footer(printing_settings_footer_id)
    );

CREATE TABLE patient (
        patientid        integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        firstname        nvarchar(50),
        lastname         nvarchar(50),
        birthday         date,
        cityid           integer,
        street           nvarchar(50),
        phonenumber      varchar(30),
        email            varchar(50),
        alergie          text DEFAULT NULL,
        chorobaserca     nvarchar(200) DEFAULT NULL,
        choroby          char(10),
        zoltaczkadate    date DEFAULT NULL,
        chorobyinne      text DEFAULT NULL,
        przyjmowaneleki  text DEFAULT NULL,
        remindersms      boolean,
        reminderemail    boolean,
        data             date,
        userid           integer NOT NULL,
        milk_tooths      boolean DEFAULT 1,
        oldremindsent    boolean DEFAULT 0,
        wadyzgryzu       text DEFAULT NULL,
        phonehomenumber  varchar(30) DEFAULT NULL,
        reminderold      boolean DEFAULT 1,
        reminderold_time varchar(10) DEFAULT '-6 months',
        pesel            varchar(11),
        nr               integer,
        citycode         varchar(6),
        gender           varchar(1),
        create_date      date,
        last_appointment timestamp DEFAULT NULL,
        zoltaczka_type   varchar(3),
        document_type    varchar(30) DEFAULT 'Pesel',
        FOREIGN KEY (cityid) REFERENCES city(cityid),
        FOREIGN KEY (userid) REFERENCES user(userid)
    );

CREATE INDEX patientnr_index ON patient(nr);

CREATE TABLE patients_doctor (
        patient_id integer,
        doctor_id  integer,
        FOREIGN KEY (patient_id) REFERENCES patient(patientid)
    );

-- patientid -1 oznacza wpis organizera (nie wizyte), dlatego appointment nie ma kluczy obcych
-- na patient i user (krok 36 -> 37).
CREATE TABLE appointment (
        appointmentid          integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        description            text,
        organizer_description  nvarchar(255),
        data                   timestamp,
        duration               timestamp,
        patientid              integer NOT NULL,
        userid                 integer NOT NULL,
        reminder_sms_sent      boolean DEFAULT 0,
        reminder_email_sent    boolean DEFAULT 0,
        creatorid              integer,
        type                   integer,
        visit_purpose          varchar(128) DEFAULT ''
    );

CREATE INDEX appointment_data_index ON appointment(data);

CREATE INDEX fki_appointment_creatorid_user ON appointment(creatorid);

CREATE TABLE appointment_tooth (
        id            integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        appointmentID integer NOT NULL,
        toothNumber   integer,
        toothTypeID   integer,
        crownStateID  integer,
        plateStateID  integer
    );

CREATE INDEX appointment_tooth_appointmentid_index ON appointment_tooth(appointmentID);

CREATE TABLE tooth_region (
        tooth_id    integer NOT NULL,
        regionID    integer,
        areaStateID integer
    );

CREATE INDEX tooth_region_tooth_id_index ON tooth_region(tooth_id);

CREATE TABLE tooth_edge_up (
        tooth_id integer NOT NULL,
        up       integer
    );

CREATE INDEX tooth_edge_up_tooth_id_index ON tooth_edge_up(tooth_id);

CREATE TABLE tooth_edge_down (
        tooth_id integer NOT NULL,
        down     integer
    );

CREATE INDEX tooth_edge_down_tooth_id_index ON tooth_edge_down(tooth_id);

CREATE TABLE tooth_edge_left (
        tooth_id integer NOT NULL,
        "left"   integer
    );

CREATE INDEX tooth_edge_left_tooth_id_index ON tooth_edge_left(tooth_id);

CREATE TABLE tooth_edge_right (
        tooth_id integer NOT NULL,
        "right"  integer
    );

CREATE INDEX tooth_edge_right_tooth_id_index ON tooth_edge_right(tooth_id);

CREATE TABLE appointment_history (
        id             integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        user_id        integer,
        appointment_id integer,
        patient_id     integer,
        data_zmiany    timestamp DEFAULT NULL,
        type           varchar(22),
        old            text,
        new            text,
        opis_zmiany    varchar(30) DEFAULT ''
    );

CREATE TABLE photo (
        photoid     integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        fileName    varchar(255),
        patientid   integer,
        userid      integer,
        description text,
        thumbid     integer
    );

CREATE INDEX photo_patientid_index ON photo(patientid);

CREATE TABLE authorizationn (
        id       integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        user_id  integer,
        typ      varchar(22),
        imie     varchar(50),
        nazwisko varchar(50),
        ulica    varchar(50),
        kod      varchar(50),
        miasto   varchar(50),
        telefon  varchar(50),
        mail     varchar(100),
        data_nad timestamp DEFAULT NULL,
        data_wyc timestamp DEFAULT NULL,
        status   integer
    );

CREATE TABLE user_doctor_order (
        id        integer NULL,
        user_id   integer,
        doctor_id integer,
        orderVal  integer
    );

CREATE TABLE properties (
        userid INTEGER NULL,
        type   VARCHAR(64),
        key    VARCHAR(64) UNIQUE,
        value  VARCHAR(255),
        FOREIGN KEY (userid) REFERENCES user(userid)
    );

CREATE INDEX properties_userid ON properties (userid ASC);

CREATE INDEX properties_type ON properties (type ASC);

CREATE INDEX properties_key ON properties (key ASC);

CREATE TABLE crowns (
        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name  varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE crown_colors (
        id      integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        userid  integer NOT NULL,
        crownid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL,
        FOREIGN KEY (userid) REFERENCES user(userid),
        FOREIGN KEY (crownid) REFERENCES crowns(id)
    );

CREATE TABLE edges (
        id         integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name       varchar(250) NOT NULL,
        strokeType varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE edge_colors (
        id     integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        userid integer NOT NULL,
        edgeid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL,
        FOREIGN KEY (userid) REFERENCES user(userid),
        FOREIGN KEY (edgeid) REFERENCES edges(id)
    );

CREATE TABLE plates (
        id    integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name  varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE plate_colors (
        id      integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        userid  integer NOT NULL,
        plateid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL,
        FOREIGN KEY (userid) REFERENCES user(userid),
        FOREIGN KEY (plateid) REFERENCES plates(id)
    );

CREATE TABLE regions (
        id              integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name            varchar(250) NOT NULL,
        selectionmethod varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE region_colors (
        id       integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        userid   integer NOT NULL,
        regionid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL,
        FOREIGN KEY (userid) REFERENCES user(userid),
        FOREIGN KEY (regionid) REFERENCES regions(id)
    );

CREATE TABLE prescription_header (
        userId           integer NOT NULL UNIQUE,
        nrUmowy          varchar(10),
        line1            varchar(50),
        line2            varchar(50),
        line3            varchar(50),
        line4            varchar(50),
        line5            varchar(50),
        ustawieniaTekstu varchar(24),
        FOREIGN KEY (userId) REFERENCES user(userid)
    );

CREATE TABLE prescription_series (
        seriesId    integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        userId      integer NOT NULL,
        dateCreated date,
        beginNumber varchar(22) UNIQUE,
        endNumber   varchar(22) UNIQUE,
        VERSION     int,
        FOREIGN KEY (userId) REFERENCES user(userid)
    );

-- nfz moze byc NULL: PrescriptionController (CLEAR_PRESCRIPTION_QUERY) zeruje je przy zwalnianiu
-- numeru recepty.
CREATE TABLE prescription (
        prescriptionId       integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        seriesId             integer,
        prescriptionNumber   varchar(22) UNIQUE,
        userId               integer NOT NULL,
        patientId            integer,
        oddzialNFZ           varchar(2),
        uprawnienia          varchar(2),
        choroby              boolean,
        tresc                varchar(250),
        dataWyst             date,
        dataRealizacji       date,
        VERSION              int,
        categoryAvailability varchar(10),
        nfz                  boolean DEFAULT 1,
        FOREIGN KEY (patientId) REFERENCES patient(patientid),
        FOREIGN KEY (userId) REFERENCES user(userid),
        FOREIGN KEY (seriesId) REFERENCES prescription_series(seriesId)
    );

CREATE TABLE prescription_printing_settings (
        settingsId         integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        name               varchar(40) NOT NULL,
        frames             boolean DEFAULT 1,
        prescriptionNumber boolean DEFAULT 1,
        header             boolean DEFAULT 1,
        patientData        boolean DEFAULT 1,
        outerFrame         boolean DEFAULT 1,
        justification      integer DEFAULT 0,
        nfz                boolean DEFAULT 1
    );

CREATE TABLE ewus_profile (
        id                     integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        login                  varchar(50),
        password               varchar(50),
        auto_update            boolean,
        department             varchar(2),
        contractor_type        varchar(10),
        care_provider_id       varchar(16),
        auto_mail              boolean,
        title_mail             varchar(100),
        mail_address           varchar(100),
        prefix_file            varchar(100),
        zip_password           varchar(100),
        mail_ssl               boolean,
        mail_port              integer,
        mail_host              varchar(50),
        mail_address_from      varchar(100),
        mail_address_from_pass varchar(100),
        doctor_id              varchar(16),
        status                 integer,
        auto_password          boolean,
        password_change_date   date,
        show_popup             boolean,
        auto_mail_period       varchar(64) NOT NULL DEFAULT 'MONTHLY',
        auto_mail_period_change_date timestamp NOT NULL DEFAULT '1970-01-01 00:00:00'
    );

CREATE TABLE ewus_history (
        id            integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        patient_id    integer,
        patient_pesel varchar(11),
        user_id       integer,
        user_login    varchar(50),
        user_name     varchar(50),
        ewus_login    varchar(50),
        request_date  timestamp,
        xml_content   varchar(5000),
        status        integer,
        ewus_status   integer,
        DN            varchar(10),
        mail_send     boolean,
        send_date     timestamp,
        profile_id    int
    );

CREATE INDEX ewus_history_patient_id_index ON ewus_history(patient_id);

CREATE TABLE ewus_sended (
        id              integer PRIMARY KEY AUTOINCREMENT NOT NULL,
        sended_status   integer,
        sended_code     varchar(10),
        sended_date     date,
        status          int,
        ewus_profile_id INTEGER DEFAULT NULL
    );

-- Dane startowe
INSERT INTO versions (type, version) VALUES ('db', 57);

-- Administrator (userid 1): kroki 45 -> 46 i 51 -> 52 daja prawo druku tylko uzytkownikowi 1,
-- kreator wymaga co najmniej jednego uzytkownika poza nim.
INSERT INTO user (login, password, firstname, lastname, reception, viewTimetable, editAllData, timetablecolor, isDoctor, can_print, password_remember, can_print_visits) VALUES ('admin', 'admin', 'Administrator', '', 0, 0, 1, -256, 0, 1, 0, 1);

-- Ustawienia druku recept: SysOptions.getDefaultSettingsId() domyslnie wskazuje id 2 (recepta NFZ),
-- wartosci jak w PrescriptionPSettingsController.loadDefault*Settings.
INSERT INTO prescription_printing_settings (name, frames, prescriptionNumber, header, patientData, outerFrame, justification, nfz) VALUES ('RECEPTA NIE NFZ', 1, 0, 1, 1, 1, 0, 0);

INSERT INTO prescription_printing_settings (name, frames, prescriptionNumber, header, patientData, outerFrame, justification, nfz) VALUES ('PE' || char(321) || 'NA RECEPTA', 1, 1, 1, 1, 1, 0, 1);

-- Domyslne stany zebow, jak w ToothStatesControler.initDefaultValues.
INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Pr' || char(243) || 'chnica', 'Anything', 250, 0, 50, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Ubytki nie pr' || char(243) || 'chnicz', 'Anything', 250, 255, 153, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Wype' || char(322) || 'nienie', 'Anything', 0, 51, 255, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Wype' || char(322) || 'niony kana' || char(322), 'OnlyRoot', 0, 0, 0, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Zoe', 'Anything', 0, 153, 153, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Fletcher', 'OnlyTooth', 255, 175, 175, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Lakowanie', 'OnlyMiddleInTooth', 102, 255, 255, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Nie ma', 'DontCarePaintAll', 128, 128, 128, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Do usuni' || char(281) || 'cia', 'DontCarePaintAll', 255, 0, 0, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Akrylowa', 255, 255, 51, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Nylonowa', 255, 204, 204, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Szkieletowa', 158, 204, 170, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Porcelanowa', 158, 204, 59, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Akrylowa', 248, 217, 47, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Ceramiczna', 0, 100, 255, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Metalowa', 200, 200, 200, 255);

INSERT INTO edges (name, strokeType, red, green, blue, alpha) VALUES ('Szyna', 'ZigZag', 0, 204, 0, 255);

INSERT INTO edges (name, strokeType, red, green, blue, alpha) VALUES ('Kamien', 'Straight', 155, 77, 34, 255);

