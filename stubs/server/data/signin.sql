-- area A: Harbour Expo for signed-in guests only ((1,1,2)=2).
-- include expo.sql
UPDATE res_string SET string_value = '2' WHERE module_template_id = 1 AND module_id = 1 AND string_id = 2;
