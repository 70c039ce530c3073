-- Schemat bazy PostgreSQL w wersji 57 (ostatni krok DatabaseUpgrade) wraz z danymi startowymi.
-- Database.installDatabase wykonuje kolejne polecenia rozdzielone pustymi liniami, dlatego
-- wewnatrz polecenia nie moze byc pustej linii, a plik musi konczyc sie pusta linia.
-- Plik czytany jest domyslnym kodowaniem JVM, wiec zawiera tylko znaki ASCII (polskie litery
-- w danych startowych zapisane sa jako U&'...').
-- Nazwy sekwencji odpowiadaja tym, ktorych uzywa kod (currval/nextval w kontrolerach DAO).
CREATE TABLE versions (
        version bigint NOT NULL,
        type    varchar(12)
    );

CREATE UNIQUE INDEX type_unique ON versions (type);

CREATE TABLE upgrade (
        app_random_id character varying(32) PRIMARY KEY NOT NULL,
        start_time    bigint
    );

CREATE TABLE city (
        cityid serial PRIMARY KEY NOT NULL,
        city   varchar(100)
    );

CREATE SEQUENCE printing_settings_footer_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE TABLE printing_settings_footer (
        printing_settings_footer_id integer DEFAULT nextval('printing_settings_footer_id_seq') PRIMARY KEY NOT NULL,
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

-- "viewTimetable" i "editAllData" sa w cudzyslowach, tak jak w zapytaniach UserController.
CREATE TABLE "user" (
        userid     serial PRIMARY KEY NOT NULL,
        login      varchar(50) NOT NULL UNIQUE,
        password   varchar(32) NOT NULL,
        firstname  varchar(50),
        lastname   varchar(50),
        reception  boolean NOT NULL DEFAULT false,
        "viewTimetable" boolean NOT NULL DEFAULT true,
        "editAllData"   boolean NOT NULL DEFAULT false,
        timetablecolor integer NOT NULL DEFAULT -256,
        schedulermonbegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulermonend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulertuebegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulertueend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulerwedbegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulerwedend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulerthubegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulerthuend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulerfribegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulerfriend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulersatbegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulersatend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulersunbegin varchar(5) NOT NULL DEFAULT '08:00',
        schedulersunend   varchar(5) NOT NULL DEFAULT '16:00',
        schedulerbreak    varchar(5) NOT NULL DEFAULT '00:05',
        schedulerlength   varchar(5) NOT NULL DEFAULT '00:25',
        schedulermonenabled boolean NOT NULL DEFAULT true,
        schedulertueenabled boolean NOT NULL DEFAULT true,
        schedulerwedenabled boolean NOT NULL DEFAULT true,
        schedulerthuenabled boolean NOT NULL DEFAULT true,
        schedulerfrienabled boolean NOT NULL DEFAULT true,
        schedulersatenabled boolean NOT NULL DEFAULT false,
        schedulersunenabled boolean NOT NULL DEFAULT false,
        ewus_profile_id integer,
        showtoothnumber boolean NOT NULL DEFAULT true,
        isdoctor        boolean DEFAULT false,
        can_print       boolean DEFAULT false,
        specialization  varchar(50) DEFAULT NULL,
        nr_pwz          varchar(50) DEFAULT NULL,
        date_format     varchar(50) DEFAULT NULL,
        printing_footer_profile_id integer DEFAULT NULL,
        password_remember boolean NOT NULL DEFAULT false,
        can_print_visits  boolean NOT NULL DEFAULT false
    );

ALTER TABLE ONLY "user" ADD CONSTRAINT fk_printing_settings_footer_printing_settings_footer_id FOREIGN KEY (printing_footer_profile_id) REFERENCES printing_settings_footer(printing_settings_footer_id);

-- reminderold_time w zapisie PostgreSQL bez minusa (DatabaseUtils.getMonthsInterval, Patient()).
CREATE TABLE patient (
        patientid        serial PRIMARY KEY NOT NULL,
        firstname        varchar(50),
        lastname         varchar(50),
        birthday         date,
        cityid           integer,
        street           varchar(50),
        phonenumber      varchar(30),
        email            varchar(50),
        alergie          text DEFAULT NULL,
        chorobaserca     varchar(200) DEFAULT NULL,
        choroby          char(10),
        zoltaczkadate    date DEFAULT NULL,
        chorobyinne      text DEFAULT NULL,
        przyjmowaneleki  text DEFAULT NULL,
        remindersms      boolean,
        reminderemail    boolean,
        data             date,
        userid           integer NOT NULL,
        milk_tooths      boolean DEFAULT true,
        oldremindsent    boolean DEFAULT false,
        wadyzgryzu       text DEFAULT NULL,
        phonehomenumber  varchar(30) DEFAULT NULL,
        reminderold      boolean DEFAULT true,
        reminderold_time varchar(10) DEFAULT '6 months',
        pesel            varchar(11),
        nr               integer,
        citycode         varchar(6),
        gender           varchar(1),
        create_date      date,
        last_appointment timestamp without time zone,
        zoltaczka_type   varchar(3),
        document_type    varchar(30) DEFAULT 'Pesel'
    );

CREATE INDEX patientnr_index ON patient(nr);

CREATE TABLE patients_doctor (
        patient_id integer,
        doctor_id  integer
    );

ALTER TABLE ONLY patients_doctor ADD CONSTRAINT fk_pat_doc_patient FOREIGN KEY (patient_id) REFERENCES patient(patientid);

ALTER TABLE ONLY patients_doctor ADD CONSTRAINT fk_pat_doc_doctor FOREIGN KEY (doctor_id) REFERENCES "user"(userid);

-- patientid -1 oznacza wpis organizera (nie wizyte), dlatego appointment nie ma kluczy obcych
-- na patient i user (krok 36 -> 37).
CREATE TABLE appointment (
        appointmentid          serial PRIMARY KEY NOT NULL,
        description            text,
        organizer_description  varchar(255),
        data                   timestamp without time zone,
        duration               timestamp without time zone,
        patientid              integer NOT NULL,
        userid                 integer NOT NULL,
        reminder_sms_sent      boolean DEFAULT false,
        reminder_email_sent    boolean DEFAULT false,
        creatorid              integer REFERENCES "user" (userid),
        type                   integer,
        visit_purpose          varchar(128) DEFAULT ''
    );

CREATE INDEX appointment_data_index ON appointment(data);

CREATE INDEX fki_appointment_creatorid_user ON appointment(creatorid);

CREATE SEQUENCE appointment_toothid_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE TABLE appointment_tooth (
        id            integer DEFAULT nextval('appointment_toothid_seq') PRIMARY KEY NOT NULL,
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
        id             serial PRIMARY KEY NOT NULL,
        user_id        integer,
        appointment_id integer,
        patient_id     integer,
        data_zmiany    timestamp without time zone,
        type           varchar(22),
        old            text,
        new            text,
        opis_zmiany    varchar(30) DEFAULT ''
    );

-- Zdjecia w PostgreSQL leza w large objects, objectid to ich oid.
CREATE TABLE photo (
        photoid     serial PRIMARY KEY NOT NULL,
        objectid    oid,
        patientid   integer,
        userid      integer,
        description text,
        thumbid     integer
    );

CREATE INDEX photo_patientid_index ON photo(patientid);

CREATE SEQUENCE authorization_id_seq;

CREATE TABLE authorizationn (
        id       integer PRIMARY KEY NOT NULL DEFAULT nextval('authorization_id_seq'),
        user_id  integer,
        typ      varchar(22),
        imie     varchar(50),
        nazwisko varchar(50),
        ulica    varchar(50),
        kod      varchar(50),
        miasto   varchar(50),
        telefon  varchar(50),
        mail     varchar(100),
        data_nad timestamp without time zone,
        data_wyc timestamp without time zone,
        status   integer
    );

CREATE TABLE user_doctor_order (
        id        serial PRIMARY KEY NOT NULL,
        user_id   integer,
        doctor_id integer,
        orderVal  integer
    );

CREATE TABLE properties (
        userid INTEGER NULL,
        type   VARCHAR(64),
        key    VARCHAR(64) UNIQUE,
        value  VARCHAR(255)
    );

ALTER TABLE ONLY properties ADD CONSTRAINT fk_properties_userid FOREIGN KEY (userid) REFERENCES "user"(userid);

CREATE INDEX properties_userid ON properties (userid ASC);

CREATE INDEX properties_type ON properties (type ASC);

CREATE INDEX properties_key ON properties (key ASC);

CREATE SEQUENCE crown_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE crown_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE edge_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE edge_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE plate_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE plate_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE region_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE SEQUENCE region_color_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE TABLE crowns (
        id    integer DEFAULT nextval('crown_id_seq') PRIMARY KEY NOT NULL,
        name  varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE crown_colors (
        id      integer DEFAULT nextval('crown_color_id_seq') PRIMARY KEY NOT NULL,
        userid  integer NOT NULL,
        crownid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL
    );

ALTER TABLE ONLY crown_colors ADD CONSTRAINT fk_crown_colors_userid FOREIGN KEY (userid) REFERENCES "user"(userid);

ALTER TABLE ONLY crown_colors ADD CONSTRAINT fk_crown_colors_crownid FOREIGN KEY (crownid) REFERENCES crowns(id);

CREATE TABLE edges (
        id         integer DEFAULT nextval('edge_id_seq') PRIMARY KEY NOT NULL,
        name       varchar(250) NOT NULL,
        strokeType varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE edge_colors (
        id     integer DEFAULT nextval('edge_color_id_seq') PRIMARY KEY NOT NULL,
        userid integer NOT NULL,
        edgeid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL
    );

ALTER TABLE ONLY edge_colors ADD CONSTRAINT fk_edge_colors_userid FOREIGN KEY (userid) REFERENCES "user"(userid);

ALTER TABLE ONLY edge_colors ADD CONSTRAINT fk_edge_colors_edgeid FOREIGN KEY (edgeid) REFERENCES edges(id);

CREATE TABLE plates (
        id    integer DEFAULT nextval('plate_id_seq') PRIMARY KEY NOT NULL,
        name  varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE plate_colors (
        id      integer DEFAULT nextval('plate_color_id_seq') PRIMARY KEY NOT NULL,
        userid  integer NOT NULL,
        plateid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL
    );

ALTER TABLE ONLY plate_colors ADD CONSTRAINT fk_plate_colors_userid FOREIGN KEY (userid) REFERENCES "user"(userid);

ALTER TABLE ONLY plate_colors ADD CONSTRAINT fk_plate_colors_plateid FOREIGN KEY (plateid) REFERENCES plates(id);

CREATE TABLE regions (
        id              integer DEFAULT nextval('region_id_seq') PRIMARY KEY NOT NULL,
        name            varchar(250) NOT NULL,
        selectionmethod varchar(250) NOT NULL,
        red   integer NOT NULL,
        green integer NOT NULL,
        blue  integer NOT NULL,
        alpha integer NOT NULL
    );

CREATE TABLE region_colors (
        id       integer DEFAULT nextval('region_color_id_seq') PRIMARY KEY NOT NULL,
        userid   integer NOT NULL,
        regionid integer NOT NULL,
        r integer NOT NULL,
        g integer NOT NULL,
        b integer NOT NULL,
        a integer NOT NULL
    );

ALTER TABLE ONLY region_colors ADD CONSTRAINT fk_region_colors_userid FOREIGN KEY (userid) REFERENCES "user"(userid);

ALTER TABLE ONLY region_colors ADD CONSTRAINT fk_region_colors_regionid FOREIGN KEY (regionid) REFERENCES regions(id);

-- Kontrolery recept przepuszczaja zapytania przez DatabaseUtils.formatQuery (male litery),
-- dlatego kolumny recept sa bez cudzyslowow.
CREATE TABLE prescription_header (
        userId           integer NOT NULL UNIQUE,
        nrUmowy          varchar(10),
        line1            varchar(50),
        line2            varchar(50),
        line3            varchar(50),
        line4            varchar(50),
        line5            varchar(50),
        ustawieniaTekstu varchar(24)
    );

CREATE TABLE prescription_series (
        seriesId    serial PRIMARY KEY NOT NULL,
        userId      integer NOT NULL,
        dateCreated date,
        beginNumber varchar(22) UNIQUE,
        endNumber   varchar(22) UNIQUE,
        version     int
    );

CREATE TABLE prescription (
        prescriptionId       serial PRIMARY KEY NOT NULL,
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
        version              int,
        categoryAvailability varchar(10),
        nfz                  boolean DEFAULT true
    );

CREATE TABLE prescription_printing_settings (
        settingsId         serial PRIMARY KEY NOT NULL,
        name               varchar(40) NOT NULL,
        frames             boolean DEFAULT true,
        prescriptionNumber boolean DEFAULT true,
        header             boolean DEFAULT true,
        patientData        boolean DEFAULT true,
        outerFrame         boolean DEFAULT true,
        justification      integer DEFAULT 0,
        nfz                boolean DEFAULT true
    );

CREATE TABLE ewus_profile (
        id                     serial PRIMARY KEY NOT NULL,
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
        auto_mail_period_change_date timestamp without time zone NOT NULL DEFAULT '1970-01-01 00:00:00'
    );

CREATE SEQUENCE ewus_id_seq START WITH 1 INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1;

CREATE TABLE ewus_history (
        id            integer DEFAULT nextval('ewus_id_seq') PRIMARY KEY NOT NULL,
        patient_id    integer,
        patient_pesel varchar(11),
        user_id       integer,
        user_login    varchar(50),
        user_name     varchar(50),
        ewus_login    varchar(50),
        request_date  timestamp without time zone,
        xml_content   varchar(5000),
        status        integer,
        ewus_status   integer,
        dn            varchar(10),
        mail_send     boolean,
        send_date     timestamp without time zone,
        profile_id    int
    );

CREATE INDEX ewus_history_patient_id_index ON ewus_history(patient_id);

CREATE TABLE ewus_sended (
        id              serial PRIMARY KEY NOT NULL,
        sended_status   integer,
        sended_code     varchar(10),
        sended_date     date,
        status          int,
        ewus_profile_id integer DEFAULT NULL
    );

-- Dane startowe
INSERT INTO versions (type, version) VALUES ('db', 57);

-- Administrator (userid 1): kroki 45 -> 46 i 51 -> 52 daja prawo druku tylko uzytkownikowi 1,
-- kreator wymaga co najmniej jednego uzytkownika poza nim.
INSERT INTO "user" (login, password, firstname, lastname, reception, "viewTimetable", "editAllData", timetablecolor, isdoctor, can_print, password_remember, can_print_visits) VALUES ('admin', 'admin', 'Administrator', '', false, false, true, -256, false, true, false, true);

-- Ustawienia druku recept: SysOptions.getDefaultSettingsId() domyslnie wskazuje id 2 (recepta NFZ),
-- wartosci jak w PrescriptionPSettingsController.loadDefault*Settings.
INSERT INTO prescription_printing_settings (name, frames, prescriptionNumber, header, patientData, outerFrame, justification, nfz) VALUES ('RECEPTA NIE NFZ', true, false, true, true, true, 0, false);

INSERT INTO prescription_printing_settings (name, frames, prescriptionNumber, header, patientData, outerFrame, justification, nfz) VALUES (U&'PE\0141NA RECEPTA', true, true, true, true, true, 0, true);

-- Domyslne stany zebow, jak w ToothStatesControler.initDefaultValues.
INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (U&'Pr\00f3chnica', 'Anything', 250, 0, 50, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (U&'Ubytki nie pr\00f3chnicz', 'Anything', 250, 255, 153, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (U&'Wype\0142nienie', 'Anything', 0, 51, 255, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (U&'Wype\0142niony kana\0142', 'OnlyRoot', 0, 0, 0, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Zoe', 'Anything', 0, 153, 153, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Fletcher', 'OnlyTooth', 255, 175, 175, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Lakowanie', 'OnlyMiddleInTooth', 102, 255, 255, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES ('Nie ma', 'DontCarePaintAll', 128, 128, 128, 255);

INSERT INTO regions (name, selectionmethod, red, green, blue, alpha) VALUES (U&'Do usuni\0119cia', 'DontCarePaintAll', 255, 0, 0, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Akrylowa', 255, 255, 51, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Nylonowa', 255, 204, 204, 255);

INSERT INTO plates (name, red, green, blue, alpha) VALUES ('Szkieletowa', 158, 204, 170, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Porcelanowa', 158, 204, 59, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Akrylowa', 248, 217, 47, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Ceramiczna', 0, 100, 255, 255);

INSERT INTO crowns (name, red, green, blue, alpha) VALUES ('Metalowa', 200, 200, 200, 255);

INSERT INTO edges (name, strokeType, red, green, blue, alpha) VALUES ('Szyna', 'ZigZag', 0, 204, 0, 255);

INSERT INTO edges (name, strokeType, red, green, blue, alpha) VALUES ('Kamien', 'Straight', 155, 77, 34, 255);

