-- Schema of assets/user_v3.sqlite (per-project user data). Rebuild: see project_v2.sql.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE feedback (feedback_template_id INTEGER, feedback_module_id INTEGER, caller_template_id INTEGER, caller_module_id INTEGER,
                       UNIQUE (feedback_template_id, feedback_module_id, caller_template_id, caller_module_id));
CREATE TABLE fav_attendee (attendee_id TEXT);
CREATE TABLE module_status (template_id INTEGER, module_id INTEGER, bookmarked INTEGER, notes TEXT);
