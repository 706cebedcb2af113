-- area B: Harbour Expo with the main menu (MainMenuFragment, menu type (1,1,6)=101): the harbour project's tables, then its own settings.
-- include expo.sql
UPDATE res_string SET string_value = '101' WHERE module_template_id = 1 AND module_id = 1 AND string_id = 6;
