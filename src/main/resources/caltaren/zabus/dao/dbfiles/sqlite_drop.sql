-- Usuwa wszystkie tabele programu (takze tabele starszych wersji schematu) przed ponowna instalacja.
DROP TABLE IF EXISTS "ewus_sended";

DROP TABLE IF EXISTS "ewus_history";

DROP TABLE IF EXISTS "ewus_profile";

DROP TABLE IF EXISTS "prescription_printing_settings";

DROP TABLE IF EXISTS "prescription";

DROP TABLE IF EXISTS "prescription_series";

DROP TABLE IF EXISTS "prescription_header";

DROP TABLE IF EXISTS "region_colors";

DROP TABLE IF EXISTS "regions";

DROP TABLE IF EXISTS "plate_colors";

DROP TABLE IF EXISTS "plates";

DROP TABLE IF EXISTS "edge_colors";

DROP TABLE IF EXISTS "edges";

DROP TABLE IF EXISTS "crown_colors";

DROP TABLE IF EXISTS "crowns";

DROP TABLE IF EXISTS "properties";

DROP TABLE IF EXISTS "user_doctor_order";

DROP TABLE IF EXISTS "authorizationn";

DROP TABLE IF EXISTS "photo";

DROP TABLE IF EXISTS "appointment_history";

DROP TABLE IF EXISTS "tooth_edge_right";

DROP TABLE IF EXISTS "tooth_edge_left";

DROP TABLE IF EXISTS "tooth_edge_down";

DROP TABLE IF EXISTS "tooth_edge_up";

DROP TABLE IF EXISTS "tooth_region";

DROP TABLE IF EXISTS "appointment_tooth";

DROP TABLE IF EXISTS "appointment";

DROP TABLE IF EXISTS "patients_doctor";

DROP TABLE IF EXISTS "patient";

DROP TABLE IF EXISTS "user";

DROP TABLE IF EXISTS "printing_settings_footer";

DROP TABLE IF EXISTS "city";

DROP TABLE IF EXISTS "upgrade";

DROP TABLE IF EXISTS "versions";

DROP TABLE IF EXISTS "version";

DROP TABLE IF EXISTS "objekty";

DROP TABLE IF EXISTS "reminder_sms";

DROP TABLE IF EXISTS "reminder_email";

DROP TABLE IF EXISTS "prescription_printing_settings_do_usuniecia";

DROP TABLE IF EXISTS "patient_do_usuniecia";

DROP TABLE IF EXISTS "versions_for_delete";

DROP TABLE IF EXISTS "user_backup";

DROP TABLE IF EXISTS "prescription_header_backup";

DROP TABLE IF EXISTS "appointment_copy";

DROP TABLE IF EXISTS "prescription_temp";

DROP TABLE IF EXISTS "prescription_series_temp";

