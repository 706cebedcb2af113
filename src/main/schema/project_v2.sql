-- Schema of assets/project_v2.sqlite (the empty project database; Update/Major fills it).
-- Rebuild: cd src/main/schema && for f in *.sql; do rm -f ../assets/${f%.sql}.sqlite; python3 -c "import sqlite3,sys; sqlite3.connect(sys.argv[1]).executescript(open(sys.argv[2]).read())" ../assets/${f%.sql}.sqlite $f; done
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE res_string (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
CREATE TABLE res_string_translation (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
CREATE TABLE res_image (module_template_id INTEGER, module_id INTEGER, image_id INTEGER, image_value TEXT);
CREATE TABLE res_link (module_template_id INTEGER, module_id INTEGER, link_id INTEGER, link_value INTEGER);
CREATE TABLE res_multilink (parent_template_id INTEGER, parent_module_id INTEGER, child_template_id INTEGER, child_module_id INTEGER);
CREATE TABLE res_module (template_id INTEGER, module_id INTEGER, sort_order INTEGER, parent_template_id INTEGER, parent_module_id INTEGER);
CREATE TABLE control (current_version INTEGER, current_version_minor INTEGER, current_version_translation INTEGER);
INSERT INTO control VALUES (0, 0, 0);
