-- Schema of assets/profile_sync.sqlite (per-profile notes, bookmarks and item states). Rebuild: see project_v2.sql.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE item_lookup (key TEXT, type INTEGER, value TEXT, PRIMARY KEY (key, type));
CREATE TABLE attendance (template_id INTEGER, module_id INTEGER, attending INTEGER, PRIMARY KEY (template_id, module_id));
CREATE TABLE item_state (template_id INTEGER, module_id INTEGER, seen INTEGER, captured INTEGER, checked INTEGER, accepted INTEGER, item_id TEXT,
                         PRIMARY KEY (template_id, module_id));
