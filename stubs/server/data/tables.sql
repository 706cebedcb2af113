-- The tables of the app's project_v2 schema, emptied: the start of every project's Update/Major reply.
DROP TABLE IF EXISTS res_string;
CREATE TABLE res_string (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
DROP TABLE IF EXISTS res_string_translation;
CREATE TABLE res_string_translation (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
DROP TABLE IF EXISTS res_image;
CREATE TABLE res_image (module_template_id INTEGER, module_id INTEGER, image_id INTEGER, image_value TEXT);
DROP TABLE IF EXISTS res_link;
CREATE TABLE res_link (module_template_id INTEGER, module_id INTEGER, link_id INTEGER, link_value INTEGER);
DROP TABLE IF EXISTS res_multilink;
CREATE TABLE res_multilink (parent_template_id INTEGER, parent_module_id INTEGER, child_template_id INTEGER, child_module_id INTEGER);
DROP TABLE IF EXISTS res_module;
CREATE TABLE res_module (template_id INTEGER, module_id INTEGER, sort_order INTEGER, parent_template_id INTEGER, parent_module_id INTEGER);
DROP TABLE IF EXISTS control;
CREATE TABLE control (current_version INTEGER, current_version_minor INTEGER, current_version_translation INTEGER);
