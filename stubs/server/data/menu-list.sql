-- area B: Harbour Expo with the list menu (MenuFragment, menu type (1,1,6)=100): the harbour project's tables, then its own settings.
-- include expo.sql
UPDATE res_string SET string_value = '100' WHERE module_template_id = 1 AND module_id = 1 AND string_id = 6;
-- area B: a menu row (6,200) to a content page (100,200) of item rows (~mlink, cell 300) and in-text links, one of them broken
INSERT INTO res_string VALUES
(6,200,1,'Who is speaking'), (6,200,130,'s_speakers.png'), (6,200,131,'100'), (6,200,132,'200'),
(100,200,1,'Who is speaking'), (100,200,2,'Sessions and their speakers'),
(100,200,5,'=1=Wednesday
~mlink~300~22,1
~mlink~300~22,2
~link~Full schedule~bi_6.png~3~20,1
~link~Broken link~bi_6.png~3~20');
INSERT INTO res_link VALUES (6,200,100,200);
INSERT INTO res_module VALUES (6,200,19,0,0), (100,200,3,0,0);
