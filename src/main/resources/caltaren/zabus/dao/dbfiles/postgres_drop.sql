-- Usuwa wszystkie tabele i sekwencje programu (takze tabele starszych wersji schematu) przed ponowna instalacja.
DROP TABLE IF EXISTS "ewus_sended" CASCADE;

DROP TABLE IF EXISTS "ewus_history" CASCADE;

DROP TABLE IF EXISTS "ewus_profile" CASCADE;

DROP TABLE IF EXISTS "prescription_printing_settings" CASCADE;

DROP TABLE IF EXISTS "prescription" CASCADE;

DROP TABLE IF EXISTS "prescription_series" CASCADE;

DROP TABLE IF EXISTS "prescription_header" CASCADE;

DROP TABLE IF EXISTS "region_colors" CASCADE;

DROP TABLE IF EXISTS "regions" CASCADE;

DROP TABLE IF EXISTS "plate_colors" CASCADE;

DROP TABLE IF EXISTS "plates" CASCADE;

DROP TABLE IF EXISTS "edge_colors" CASCADE;

DROP TABLE IF EXISTS "edges" CASCADE;

DROP TABLE IF EXISTS "crown_colors" CASCADE;

DROP TABLE IF EXISTS "crowns" CASCADE;

DROP TABLE IF EXISTS "properties" CASCADE;

DROP TABLE IF EXISTS "user_doctor_order" CASCADE;

DROP TABLE IF EXISTS "authorizationn" CASCADE;

DROP TABLE IF EXISTS "photo" CASCADE;

DROP TABLE IF EXISTS "appointment_history" CASCADE;

DROP TABLE IF EXISTS "tooth_edge_right" CASCADE;

DROP TABLE IF EXISTS "tooth_edge_left" CASCADE;

DROP TABLE IF EXISTS "tooth_edge_down" CASCADE;

DROP TABLE IF EXISTS "tooth_edge_up" CASCADE;

DROP TABLE IF EXISTS "tooth_region" CASCADE;

DROP TABLE IF EXISTS "appointment_tooth" CASCADE;

DROP TABLE IF EXISTS "appointment" CASCADE;

DROP TABLE IF EXISTS "patients_doctor" CASCADE;

DROP TABLE IF EXISTS "patient" CASCADE;

DROP TABLE IF EXISTS "user" CASCADE;

DROP TABLE IF EXISTS "printing_settings_footer" CASCADE;

DROP TABLE IF EXISTS "city" CASCADE;

DROP TABLE IF EXISTS "upgrade" CASCADE;

DROP TABLE IF EXISTS "versions" CASCADE;

DROP TABLE IF EXISTS "version" CASCADE;

DROP TABLE IF EXISTS "objekty" CASCADE;

DROP TABLE IF EXISTS "reminder_sms" CASCADE;

DROP TABLE IF EXISTS "reminder_email" CASCADE;

DROP TABLE IF EXISTS "prescription_printing_settings_do_usuniecia" CASCADE;

DROP TABLE IF EXISTS "patient_do_usuniecia" CASCADE;

DROP TABLE IF EXISTS "versions_for_delete" CASCADE;

DROP TABLE IF EXISTS "user_backup" CASCADE;

DROP TABLE IF EXISTS "prescription_header_backup" CASCADE;

DROP TABLE IF EXISTS "appointment_copy" CASCADE;

DROP TABLE IF EXISTS "prescription_temp" CASCADE;

DROP TABLE IF EXISTS "prescription_series_temp" CASCADE;

DROP SEQUENCE IF EXISTS printing_settings_footer_id_seq CASCADE;

DROP SEQUENCE IF EXISTS appointment_toothid_seq CASCADE;

DROP SEQUENCE IF EXISTS crown_id_seq CASCADE;

DROP SEQUENCE IF EXISTS crown_color_id_seq CASCADE;

DROP SEQUENCE IF EXISTS edge_id_seq CASCADE;

DROP SEQUENCE IF EXISTS edge_color_id_seq CASCADE;

DROP SEQUENCE IF EXISTS plate_id_seq CASCADE;

DROP SEQUENCE IF EXISTS plate_color_id_seq CASCADE;

DROP SEQUENCE IF EXISTS region_id_seq CASCADE;

DROP SEQUENCE IF EXISTS region_color_id_seq CASCADE;

DROP SEQUENCE IF EXISTS ewus_id_seq CASCADE;

DROP SEQUENCE IF EXISTS prescription_printing_settings_settingsid_seq CASCADE;

DROP SEQUENCE IF EXISTS user_doctor_order_id_seq CASCADE;

DROP SEQUENCE IF EXISTS ewus_sended_id_seq CASCADE;

DROP SEQUENCE IF EXISTS ewus_profile_id_seq CASCADE;

DROP SEQUENCE IF EXISTS appointment_history_id_seq CASCADE;

DROP SEQUENCE IF EXISTS authorization_id_seq CASCADE;

