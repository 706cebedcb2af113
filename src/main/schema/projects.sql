-- Schema of assets/projects.sqlite (projects opened on this device). Rebuild: see project_v2.sql.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE project (project_id TEXT PRIMARY KEY, name TEXT, short_description TEXT, api_address TEXT,
                      delegate_id TEXT DEFAULT '', language_code TEXT DEFAULT '', password_access INTEGER DEFAULT 0,
                      first_name TEXT, last_name TEXT, email TEXT, icon TEXT,
                      last_access TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%S', 'now')));
