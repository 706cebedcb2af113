/*
 * Serves the app's API calls from in-memory state that the constructor loads from the sample data
 * files. Each loaded file goes through read(), which fills in this server's addresses and dates
 * relative to today. The synchronized api() method is the single entry point for requests. It
 * first answers the web-page paths with HTML. It then answers the JSON paths through its switch,
 * and gives null for any path it does not know. Sign-ins, comments, votes, answers, scans and
 * stored submissions change only the in-memory state and are never written back to the files.
 * upload() returns image bytes that earlier Comment/AddImage calls kept.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the event platform's API: the endpoints of ApiEndpoints that the app calls, each
 * working on this object's state (projects, profiles, comments, interactive sessions, stored
 * submissions), seeded from the sample project files in stubs/server/data.
 */
final class Platform {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    final File data;
    final String apiUrl, assetUrl;
    private final JSONArray projects, profiles, notifications;
    private final JSONObject sessions;
    /** Polling sessions (page types 521/528): each with its questions in order. */
    private final JSONArray polls;
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Stored submissions by endpoint path: feedback forms, questions, reports, e-mails, stats... */
    final Map<String, List<JSONObject>> stored = new HashMap<>();
    /** Per interactive session id: asked questions and discussion items (both "comments"). */
    private final Map<Integer, List<JSONObject>> sessionComments = new HashMap<>();
    /** Badge scans: the scanning profile and the profile whose badge was scanned. */
    private final List<JSONObject[]> scans = new ArrayList<>();
    /** Per session id and poll question id: answer by device. */
    private final Map<String, Map<String, Integer>> answers = new HashMap<>();
    private int nextId = 1000;
    private final SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    Platform(File data, String apiUrl, String assetUrl) throws IOException {
        this.data = data;
        this.apiUrl = apiUrl;
        this.assetUrl = assetUrl;
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            projects = new JSONArray(read("projects.json"));
            profiles = new JSONArray(read("profiles.json"));
            notifications = new JSONArray(read("notifications.json"));
            sessions = new JSONObject(read("sessions.json"));
            polls = new JSONArray(read("polls.json"));
            JSONArray seed = new JSONArray(read("comments.json"));
            for (int i = 0; i < seed.length(); i++) {
                comments.add(seed.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A data file, with this server's addresses filled in for @API@ and @ASSETS@, and @DAY+n@ /
     * @DAY-n@ as the date (yyyy-MM-dd) n days from today, so that dated samples stay current.
     */
    private String read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        java.util.regex.Matcher day = java.util.regex.Pattern.compile("@DAY([+-]\\d+)@").matcher(text);
        StringBuffer dated = new StringBuffer();
        while (day.find()) day.appendReplacement(dated, java.time.LocalDate.now().plusDays(Integer.parseInt(day.group(1))).toString());
        day.appendTail(dated);
        return dated.toString().replace("@API@", apiUrl).replace("@ASSETS@", assetUrl);
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    synchronized Reply api(String path, String method, String body, Map<String, String> form, Map<String, byte[]> files) throws Exception {
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject(form);
        // Web pages: GET, or the login and profile forms they post back.
        if (path.startsWith("Profile/Login")) return loginPage(method, form);
        if (path.equals("Profile/Unfilled")) return unfilledPage(method, form);
        if (path.equals("Profile/Edit")) return editPage(method, form);
        if (path.equals("Profile/EditNotificationCategories")) return page("Notification categories",
                "<p>No categories to change.</p><a href=\"saved\">Save</a>");
        if (path.equals("Message/Conversations") || path.equals("Messaging/Conversations")) return conversationsPage(in, path);
        if (path.equals("InteractiveSession/Card")) {
            // The home card's page: the live state of the session of page (module) pageId.
            JSONObject s = sessionState(new JSONObject().put("moduleId", Integer.parseInt(form.getOrDefault("pageId", "0"))));
            if (s.getInt("response") != 200) return page("Live session", "<p>No session on this page.</p>");
            return page("Live session", "<p>" + s.getJSONArray("newComments").length() + " questions asked, " + s.getInt("results")
                    + " poll answers.</p><p>" + (s.has("question") ? s.getJSONObject("question").getString("text") : "") + "</p>");
        }
        if (path.equals("Message/All") || path.equals("Messaging/Chat")) return chatPage(method, in);
        if (path.equals("Topic/Page")) {
            // The inbox's action page: the status topicId and its replies.
            JSONObject topic = comment(in.optString("topicId"));
            if (topic == null) return page("Topic", "<p>This topic is not available.</p>");
            StringBuilder list = new StringBuilder("<p>" + topic.getString("text").replace("<", "&lt;") + "</p><ul>");
            for (JSONObject r : replies(topic.getString("commentId")))
                list.append("<li>").append(view(r).getString("name")).append(": ").append(r.getString("text").replace("<", "&lt;")).append("</li>");
            return page(view(topic).getString("name"), list.append("</ul>").toString());
        }

        JSONObject out = new JSONObject().put("response", 200);
        switch (path) {
            case "Build/Details": return json(buildDetails());
            case "Project/ApiAddressLegacy": return json(projectLookup(in));
            case "Update/Major": return json(update(in, false));
            case "Update/Minor": return json(update(in, true));
            case "Language/All": return json(out.put("languages", new JSONArray(read("languages.json"))));
            case "Profile/IsValid":
                JSONObject me = profileOf(in);
                return json(out.put("response", me != null && !me.optString("organisation").isEmpty() ? 200 : 400));
            case "Profile/Details": return json(profileDetails(in));
            case "Profile/All":
                JSONArray people = new JSONArray();
                for (int i = 0; i < profiles.length(); i++) people.put(publicProfile(profiles.getJSONObject(i)));
                return json(out.put("profiles", people));
            case "Profile/Page": return json(profilePage(in));
            case "Profile/RecoverAccessCode":
                boolean known = find(profiles, "email", in.optString("email").trim()) != null;
                if (known) store(path, in);
                return json(out.put("response", known ? 200 : 404));
            case "Comment/Thread": return json(thread(in));
            case "Comment/ActivityFeed": return json(thread(new JSONObject(in.toString()).put("refTemplateId", 0).put("refModuleId", 0)));
            case "Comment/Add": return json(out.put("commentId", addComment(in, null)));
            case "Comment/AddImage": return json(addImage(in, files));
            case "Comment/Gallery":
                // The module's thread kept to the comments with an image (page type 512).
                JSONArray gallery = new JSONArray(), posted = thread(in).getJSONArray("comments");
                for (int i = 0; i < posted.length(); i++) {
                    if (!posted.getJSONObject(i).optString("image").isEmpty()) gallery.put(posted.getJSONObject(i));
                }
                return json(out.put("comments", gallery));
            case "Comment/Delete": return json(deleteComment(in));
            case "InteractiveSession/Update":
            case "InteractiveSession/All": return json(sessionState(in));
            case "InteractiveSession/AddComment": return json(sessionComment(in));
            case "InteractiveSession/SetVote": return json(setVote(in));
            case "InteractiveSession/GetDetailsAboutAAQs": return json(aaqDetails(in));
            case "InteractiveSession/AddAnswer": return json(addAnswer(in));
            case "Tracking/AddProfileScan":
                JSONObject scanner = profileOf(in), scanned = find(profiles, "badgeReference", in.optString("badgeReference"));
                if (scanner != null && scanned != null) scans.add(new JSONObject[] {scanner, scanned});
                return json(out.put("response", scanner == null ? 401 : scanned == null ? 404 : 200));
            case "Tracking/ProfileScansForTemplate": return json(scansAt(in));
            case "Polling/ClientSessions":
                JSONArray list = new JSONArray();
                for (int i = 0; i < polls.length(); i++) {
                    list.put(new JSONObject().put("sessionId", polls.getJSONObject(i).getInt("sessionId")).put("title", polls.getJSONObject(i).getString("title")));
                }
                return json(out.put("sessions", list));
            case "Polling/CurrentQuestion": return json(currentQuestion(in));
            case "Polling/SubmitAnswer": return json(submitPollAnswer(in));
            case "Notification/All":
                JSONArray ofProject = new JSONArray();
                for (int i = 0; i < notifications.length(); i++) {
                    if (notifications.getJSONObject(i).optString("projectId").equals(in.optString("projectId"))) ofProject.put(notifications.get(i));
                }
                return json(out.put("notificationList", ofProject));
            case "SubmissionForm/Add":
                store(path, in);
                return json(out.put("response", 202));
            case "SocialMedia/LinkedInId":
                return json(out.put("response", 201).put("url", "https://www.linkedin.com/in/" + in.optString("supplied").replace(' ', '-')));
            case "Content/Page":
                String name = String.valueOf(form.get("name"));
                if (!name.matches("\\w+") || !new File(data, "pages/" + name + ".txt").isFile()) return json(out.put("response", 404));
                return json(out.put("pageData", read("pages/" + name + ".txt")));
            case "Content/Events": return new Reply(200, "application/json", read("events.json").getBytes(StandardCharsets.UTF_8));
            case "Page/Details": return json(pageDetails(in));
            case "News/All":
                JSONArray news = new JSONObject(read("news.json")).optJSONArray(in.optString("projectId"));
                return new Reply(200, "application/json", String.valueOf(news == null ? new JSONArray() : news).getBytes(StandardCharsets.UTF_8));
            case "Weather/Forecast": return forecast(in);
            case "Email/Notes":
            case "Email/Document":
            case "Email/RiskReport":
                boolean hasEmail = in.optString("email").contains("@");
                if (hasEmail) store(path, in);
                return json(out.put("response", hasEmail ? 200 : 400));
            case "Question/Add":
                boolean asked = !in.optString("question").trim().isEmpty();
                if (asked) store(path, in);
                return json(out.put("response", asked ? 200 : 400));
            case "Comment/Report":
            case "DeviceTechnicalReport/SendReport":
            case "Notification/RecordView":
            case "Notification/Register":
            case "Profile/Logout":
            case "Stat/Add":
                store(path, in);
                return json(out);
            default:
                return null;
        }
    }

    private void store(String path, JSONObject in) {
        stored.computeIfAbsent(path, k -> new ArrayList<>()).add(in);
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equalsIgnoreCase(value)) return list.getJSONObject(i);
        }
        return null;
    }

    /** The signed-in profile of a request (its private profileId), or null. */
    private JSONObject profileOf(JSONObject in) throws JSONException {
        String id = in.optString("profileId");
        return id.isEmpty() ? null : find(profiles, "profileId", id);
    }

    private String now() {
        return gmt.format(new Date());
    }

    // ---- build and projects

    private JSONObject buildDetails() throws Exception {
        JSONObject build = new JSONObject(read("build.json"));
        // A test may show another portal type of the same design (evie.portalType).
        String portalType = System.getProperty("evie.portalType");
        if (portalType != null) build.getJSONObject("design").put("portalType", Integer.parseInt(portalType));
        JSONArray events = new JSONArray();
        for (int i = 0; i < projects.length(); i++) {
            JSONObject p = projects.getJSONObject(i);
            if (!p.optBoolean("listed")) continue;
            events.put(new JSONObject().put("ProjectId", p.getString("projectId")).put("Name", p.getString("name"))
                    .put("ShortName", p.getString("shortName")).put("ShortDescription", p.getString("shortDescription"))
                    .put("Location", p.getString("location")).put("Latitude", p.getDouble("latitude")).put("Longitude", p.getDouble("longitude"))
                    .put("StartDate", p.getString("startDate")).put("EndDate", p.getString("endDate"))
                    .put("Type", p.getInt("type")).put("Icon", p.getString("icon")));
        }
        return build.put("availableEvents", events);
    }

    /** Resolves a project id (mode 1) or access code (mode 0) to the project and its API address. */
    private JSONObject projectLookup(JSONObject in) throws JSONException {
        JSONObject p = null;
        if (!in.optString("code").isEmpty()) p = find(projects, "code", in.getString("code").trim());
        else if (!in.optString("projectId").isEmpty()) p = find(projects, "projectId", in.getString("projectId"));
        if (p == null) return new JSONObject().put("response", 404);
        return new JSONObject().put("response", 200).put("projectId", p.getString("projectId")).put("apiAddress", apiUrl)
                .put("name", p.getString("name")).put("shortDescription", p.getString("shortDescription")).put("icon", p.getString("icon"))
                .put("elements", p.getInt("elements")).put("buildType", p.getInt("buildType"));
    }

    /**
     * The SQL that rebuilds the project's tables when the client's data version is older than the
     * project's; a minor update also brings the requested language's translations when the
     * client's translation version is older.
     */
    private JSONObject update(JSONObject in, boolean minor) throws Exception {
        JSONObject p = find(projects, "projectId", in.optString("projectId"));
        if (p == null) return new JSONObject().put("response", 404);
        JSONArray sql = new JSONArray();
        if (in.optInt("version") < p.getInt("version")) {
            statements(p.getString("sql"), sql);
        }
        String translations = in.optString("languageCode").toLowerCase(Locale.ENGLISH) + "." + p.getString("sql");
        if (minor && new File(data, translations).isFile() && (sql.length() > 0 || in.optInt("translationVersion") < 1)) {
            sql.put("DELETE FROM res_string_translation");
            statements(translations, sql);
        }
        return new JSONObject().put("response", 200).put("sqlCommands", sql);
    }

    /** Splits a .sql file into statements; each ends with ';' at a line end. */
    private void statements(String file, JSONArray into) throws IOException {
        StringBuilder statement = new StringBuilder();
        for (String line : read(file).split("\n")) {
            // "-- include name.sql" brings in the statements of another file (the tables, another project).
            if (line.trim().startsWith("-- include ")) statements(line.trim().substring(11).trim(), into);
            if (line.trim().startsWith("--") || line.trim().isEmpty()) continue;
            statement.append(line);
            if (line.trim().endsWith(";")) {
                into.put(statement.toString().trim().replaceAll(";$", ""));
                statement.setLength(0);
            } else {
                statement.append('\n');
            }
        }
    }

    /** gen/assethash.json: md5 of each layout and library file. */
    String assetHash() throws Exception {
        JSONObject hashes = new JSONObject();
        for (String dir : new String[] {"assets/layouts", "assets/libraries"}) {
            File[] files = new File(data, dir).listFiles();
            if (files == null) continue;
            for (File f : files) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                    hex.append(String.format("%02x", b));
                }
                hashes.put(f.getName(), hex.toString());
            }
        }
        return hashes.toString();
    }

    /** The weather service's current conditions at the station nearest to lat/lon. */
    Reply weather(Map<String, String> query) throws Exception {
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            return new Reply(400, "application/json", "{\"cod\":\"400\",\"message\":\"wrong latitude\"}".getBytes(StandardCharsets.UTF_8));
        }
        JSONArray stations = new JSONArray(read("weather.json"));
        JSONObject best = null;
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            if (best == null || Math.hypot(s.getDouble("lat") - lat, s.getDouble("lon") - lon) < Math.hypot(best.getDouble("lat") - lat, best.getDouble("lon") - lon)) best = s;
        }
        return json(new JSONObject().put("name", best.getString("name")).put("main", new JSONObject().put("temp", best.getDouble("temp")))
                .put("weather", new JSONArray().put(new JSONObject().put("description", best.getString("description")))));
    }

    /** An item's sync: "modified" tells whether the project's data holds the item, so its page may load. */
    private JSONObject pageDetails(JSONObject in) throws Exception {
        JSONObject p = find(projects, "projectId", in.optString("projectId"));
        if (p == null) return new JSONObject().put("response", 404);
        String item = "(" + in.optInt("templateId") + "," + in.optInt("moduleId") + ",";
        JSONArray sql = new JSONArray();
        statements(p.getString("sql"), sql);
        return new JSONObject().put("response", 200).put("modified", sql.toString().contains(item));
    }

    /**
     * The forecast service's week for lat/lon: the nearest station's current conditions, then
     * seven days starting today that warm by a degree a day; 400 when the place is missing.
     */
    private Reply forecast(JSONObject in) throws Exception {
        Map<String, String> at = new HashMap<>();
        at.put("lat", in.optString("latitude"));
        at.put("lon", in.optString("longitude"));
        Reply now = weather(at);
        if (now.status != 200) return now;
        JSONObject station = new JSONObject(new String(now.body, StandardCharsets.UTF_8));
        double celsius = station.getJSONObject("main").getDouble("temp") - 273.15;
        String summary = station.getJSONArray("weather").getJSONObject(0).getString("description");
        String icon = summary.contains("rain") ? "rain" : "clear-day";
        long today = System.currentTimeMillis() / 86400000L * 86400L;
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.put(new JSONObject().put("time", today + i * 86400L).put("summary", summary).put("icon", icon)
                    .put("temperatureMin", celsius - 5 + i).put("temperatureMax", celsius + 3 + i).put("humidity", 0.6));
        }
        return json(new JSONObject().put("offset", Math.round(Double.parseDouble(at.get("lon")) / 15))
                .put("currently", new JSONObject().put("temperature", celsius).put("summary", summary).put("icon", icon))
                .put("daily", new JSONObject().put("data", days)));
    }

    // ---- profiles and sign-in

    private Reply loginPage(String method, Map<String, String> form) throws Exception {
        String email = form.getOrDefault("email", "").trim();
        JSONObject p = find(profiles, "email", email);
        if (!"POST".equals(method) || p == null || !p.getString("accessCode").equals(form.getOrDefault("code", "").trim())) {
            String error = "POST".equals(method) ? "<p>E-mail or access code not recognised.</p>" : "";
            return page("Sign in", error + "<form method=\"post\" action=\"Login\">"
                    + "<p>E-mail<br><input name=\"email\" type=\"email\" value=\"" + email.replace("\"", "") + "\"></p>"
                    + "<p>Access code<br><input name=\"code\" type=\"password\"></p>"
                    + "<p><input type=\"submit\" value=\"Sign in\"></p></form>"
                    + "<p><a href='callback:{\"type\":\"cancel\"}'>Cancel</a></p>");
        }
        boolean firstTime = !p.optBoolean("signedInBefore");
        p.put("signedInBefore", true);
        JSONObject callback = new JSONObject().put("type", "loggedIn").put("profileId", p.getString("profileId"))
                .put("firstName", p.getString("firstName")).put("lastName", p.getString("lastName")).put("email", p.getString("email"))
                .put("firstTime", firstTime).put("profileObject", publicProfile(p)).put("profilePoints", String.valueOf(p.getInt("points")));
        return page("Signed in", "<script>window.location.href = 'callback:' + JSON.stringify(" + callback + ");</script>");
    }

    private Reply unfilledPage(String method, Map<String, String> form) throws Exception {
        JSONObject p = find(profiles, "profileId", form.getOrDefault("profileId", ""));
        if (form.containsKey("saved")) return page("Saved", "<p>Your details are saved.</p>");
        if ("POST".equals(method) && p != null && !form.getOrDefault("organisation", "").trim().isEmpty()) {
            p.put("organisation", form.get("organisation").trim());
            return page("Saving", "<script>window.location.href = 'Unfilled?saved=1';</script>");
        }
        return page("Complete your profile", "<form method=\"post\" action=\"Unfilled\">"
                + "<input type=\"hidden\" name=\"profileId\" value=\"" + form.getOrDefault("profileId", "") + "\">"
                + "<p>Organisation<br><input name=\"organisation\"></p><p><input type=\"submit\" value=\"Save\"></p></form>"
                + "<p><a href=\"Unfilled?cancelled=1\">Cancel</a></p>");
    }

    /** My details: the signed-in profile's position and organisation; a POST saves them. */
    private Reply editPage(String method, Map<String, String> form) throws Exception {
        JSONObject p = find(profiles, "profileId", form.getOrDefault("profileId", ""));
        if (p == null) return page("My details", "<p>Please sign in first.</p>");
        if ("POST".equals(method)) {
            for (String key : new String[] {"position", "organisation"}) p.put(key, form.getOrDefault(key, "").trim());
        }
        return page("My details", ("POST".equals(method) ? "<p>Your details are saved.</p>" : "") + "<form method=\"post\">"
                + "<input type=\"hidden\" name=\"profileId\" value=\"" + p.getString("profileId") + "\">"
                + "<p>Position<br><input name=\"position\" value=\"" + p.getString("position").replace("\"", "") + "\"></p>"
                + "<p>Organisation<br><input name=\"organisation\" value=\"" + p.getString("organisation").replace("\"", "") + "\"></p>"
                + "<p><input type=\"submit\" value=\"Save\"></p></form>");
    }

    private Reply conversationsPage(JSONObject in, String path) throws Exception {
        JSONObject me = profileOf(in);
        StringBuilder list = new StringBuilder("<ul>");
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject p = profiles.getJSONObject(i);
            if (p == me || !p.optBoolean("allowMessages")) continue;
            String name = p.getString("firstName") + " " + p.getString("lastName");
            JSONObject message = path.startsWith("Messaging")
                    ? new JSONObject().put("type", "conversation").put("data", p.getString("publicId"))
                    : new JSONObject().put("data", p.getString("publicId"));
            list.append("<li><a href='callback:").append(message.toString().replace("'", "&#39;")).append("'>").append(name).append("</a></li>");
        }
        return page("Conversations", list.append("</ul>").toString());
    }

    /** One conversation: the messages between the signed-in profile and receiverId; a POST with text sends one. */
    private Reply chatPage(String method, JSONObject in) throws Exception {
        JSONObject me = profileOf(in), other = find(profiles, "publicId", in.optString("receiverId"));
        if (me == null || other == null || !other.optBoolean("allowMessages")) return page("Messages", "<p>This conversation is not available.</p>");
        String from = me.getString("publicId"), to = other.getString("publicId");
        if ("POST".equals(method) && !in.optString("text").trim().isEmpty())
            store("Message/Send", new JSONObject().put("from", from).put("to", to).put("text", in.getString("text").trim()));
        StringBuilder list = new StringBuilder("<ul>");
        for (JSONObject m : stored.getOrDefault("Message/Send", new ArrayList<JSONObject>())) {
            boolean mine = m.getString("from").equals(from) && m.getString("to").equals(to);
            if (mine || m.getString("from").equals(to) && m.getString("to").equals(from))
                list.append("<li>").append(mine ? "Me" : other.getString("firstName")).append(": ").append(m.getString("text").replace("<", "&lt;")).append("</li>");
        }
        return page(other.getString("firstName") + " " + other.getString("lastName"), list.append("</ul><form method=\"post\"><input name=\"text\">"
                + "<input type=\"submit\" value=\"Send\"></form>").toString());
    }

    /** The profile as others may see it (no private id or access code). */
    private JSONObject publicProfile(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject(p.toString());
        out.remove("profileId");
        out.remove("accessCode");
        out.remove("signedInBefore");
        return out;
    }

    private JSONObject profileDetails(JSONObject in) throws JSONException {
        JSONObject p = ZERO_ID.equals(in.optString("publicId"))
                ? find(profiles, "badgeReference", in.optString("badgeReference"))
                : find(profiles, "publicId", in.optString("publicId"));
        if (p == null) return new JSONObject().put("response", 404);
        JSONObject out = publicProfile(p).put("response", 200).put("me", p == profileOf(in));
        int rank = 1;
        for (int i = 0; i < profiles.length(); i++) {
            if (profiles.getJSONObject(i).getInt("points") > p.getInt("points")) rank++;
        }
        out.put("LeaderboardPosition", String.valueOf(rank)).put("LeaderboardPoints", p.getInt("points"));
        out.put("AchievementList", p.getJSONArray("achievements"));
        JSONArray statuses = new JSONArray();
        for (JSONObject c : posts(0, 0)) {
            if (c.getString("publicId").equals(p.getString("publicId"))) {
                statuses.put(new JSONObject().put("status", view(c)).put("replies", replies(c.getString("commentId")).size()));
            }
        }
        return out.put("statuses", statuses);
    }

    private JSONObject profilePage(JSONObject in) throws JSONException {
        JSONObject p = profileOf(in);
        if (p == null) return new JSONObject().put("response", 401);
        String page = "=1=" + p.getString("firstName") + " " + p.getString("lastName") + "\n" + p.getString("position") + ", "
                + p.getString("organisation") + "\n----\n=b=Points: " + p.getInt("points") + "\n*E-mail: " + p.getString("email");
        return new JSONObject().put("response", 200).put("pageData", page);
    }

    /** The items of the template where the profile's badge was scanned: those its scanners' profiles are linked to. */
    private JSONObject scansAt(JSONObject in) throws JSONException {
        JSONObject me = profileOf(in);
        if (me == null) return new JSONObject().put("response", 401);
        JSONArray ids = new JSONArray();
        for (JSONObject[] scan : scans) {
            JSONArray links = scan[1] == me ? scan[0].optJSONArray("profileModuleLinks") : null;
            for (int i = 0; links != null && i < links.length(); i++) {
                if (links.getJSONObject(i).getInt("templateId") == in.optInt("templateId")) ids.put(links.getJSONObject(i).getInt("moduleId"));
            }
        }
        return new JSONObject().put("response", 200).put("moduleIds", ids);
    }

    // ---- comments and statuses

    /** A thread: comments on a module, newest first, or a status followed by... its replies then itself last. */
    private JSONObject thread(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        String parentId = in.optString("commentId");
        int t = in.optInt("refTemplateId"), m = in.optInt("refModuleId");
        List<JSONObject> items = new ArrayList<>();
        if (!parentId.isEmpty()) {
            items.addAll(replies(parentId));
            JSONObject parent = comment(parentId);
            if (parent != null) items.add(0, parent);
            t = 0;
            m = Integer.parseInt(parentId); // a reply's reference: template 0, the parent's id
        } else {
            items.addAll(posts(t, m));
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            list.put(view(items.get(i)));
        }
        return new JSONObject().put("response", 200).put("comments", list).put("referenceTemplateId", t).put("referenceModuleId", m);
    }

    /** The comments on template t, module m that are no reply (the feed's: 0, 0), oldest first. */
    private List<JSONObject> posts(int t, int m) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.optInt("refTemplateId") == t && c.optInt("refModuleId") == m && !c.has("parentId")) out.add(c);
        }
        return out;
    }

    private List<JSONObject> replies(String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (parentId.equals(c.optString("parentId"))) out.add(c);
        }
        return out;
    }

    private JSONObject comment(String id) throws JSONException {
        for (JSONObject c : comments) {
            if (c.getString("commentId").equals(id)) return c;
        }
        return null;
    }

    private JSONObject view(JSONObject c) throws JSONException {
        JSONObject author = find(profiles, "publicId", c.getString("publicId"));
        return new JSONObject().put("commentId", c.getString("commentId")).put("publicId", c.getString("publicId"))
                .put("name", author == null ? "Guest" : author.getString("firstName") + " " + author.getString("lastName"))
                .put("subtitle", author == null ? "" : author.getString("organisation"))
                .put("photo", author == null ? "" : author.optString("image")).put("text", c.getString("text"))
                .put("image", c.optString("image")).put("dateCreated", c.getString("dateCreated"));
    }

    private String addComment(JSONObject in, String image) throws JSONException {
        JSONObject author = profileOf(in);
        JSONObject c = new JSONObject().put("commentId", String.valueOf(nextId++)).put("publicId", author == null ? "" : author.getString("publicId"))
                .put("refTemplateId", in.optInt("refTemplateId")).put("refModuleId", in.optInt("refModuleId"))
                .put("text", in.optString("text")).put("image", image == null ? "" : image).put("dateCreated", now());
        if (in.optInt("refTemplateId") == 0 && comment(in.optString("refModuleId")) != null) c.put("parentId", in.optString("refModuleId"));
        comments.add(c);
        return c.getString("commentId");
    }

    private JSONObject addImage(JSONObject in, Map<String, byte[]> files) throws JSONException {
        if (files.isEmpty()) return new JSONObject().put("response", 400);
        String name = UUID.randomUUID() + ".jpg";
        uploads.put("projects/" + in.optString("projectId") + "/comment_media/" + name, files.values().iterator().next());
        addComment(in, name);
        return new JSONObject().put("response", 200).put("filename", name);
    }

    private JSONObject deleteComment(JSONObject in) throws JSONException {
        JSONObject c = comment(in.optString("commentId"));
        JSONObject me = profileOf(in);
        if (c == null || me == null || !c.getString("publicId").equals(me.getString("publicId"))) return new JSONObject().put("response", 403);
        comments.remove(c);
        return new JSONObject().put("response", 200);
    }

    // ---- interactive sessions

    private JSONObject session(JSONObject in) throws JSONException {
        if (in.has("moduleId")) return sessions.optJSONObject(String.valueOf(in.getInt("moduleId")));
        for (java.util.Iterator<String> keys = sessions.keys(); keys.hasNext(); ) {
            JSONObject s = sessions.getJSONObject(keys.next());
            if (s.getInt("sessionId") == in.optInt("sessionId", -1)) return s;
        }
        return null;
    }

    private List<JSONObject> sessionItems(int sessionId) {
        return sessionComments.computeIfAbsent(sessionId, k -> new ArrayList<>());
    }

    /** The polled state of a session: switches, current poll question with counts, questions and discussion. */
    private JSONObject sessionState(JSONObject in) throws JSONException {
        JSONObject s = session(in);
        if (s == null) return new JSONObject().put("response", 404);
        int id = s.getInt("sessionId");
        JSONObject out = new JSONObject().put("response", 200).put("sessionId", id).put("aaqEnabled", s.getBoolean("aaqEnabled"))
                .put("discussionEnabled", s.getBoolean("discussionEnabled")).put("votingEnabled", s.getBoolean("votingEnabled"))
                .put("open", s.getBoolean("open")).put("questionId", 0);
        JSONObject q = s.optJSONObject("question");
        int total = 0;
        if (q != null) {
            Map<String, Integer> given = answers.getOrDefault(id + "/" + q.getInt("id"), new HashMap<String, Integer>());
            JSONArray options = new JSONArray();
            for (int i = 0; i < q.getJSONArray("options").length(); i++) {
                JSONObject o = q.getJSONArray("options").getJSONObject(i);
                int count = 0;
                for (int a : given.values()) {
                    if (a == answerOf(q, i)) count++;
                }
                total += count;
                options.put(new JSONObject().put("id", o.getInt("id")).put("label", o.getString("label")).put("count", count));
            }
            out.put("questionId", q.getInt("id"));
            out.put("question", new JSONObject().put("id", q.getInt("id")).put("type", q.getInt("type")).put("text", q.getString("text")).put("options", options));
        }
        out.put("results", total);
        JSONArray discussion = new JSONArray(), asked = new JSONArray();
        for (JSONObject c : sessionItems(id)) {
            if (c.getBoolean("isComment")) {
                discussion.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                        .put("text", c.getString("text")).put("timestamp", c.getString("timestamp")));
            } else {
                Set<?> votes = (Set<?>) c.get("votes");
                asked.put(new JSONObject().put("id", c.getString("id")).put("sortOrder", votes.size())
                        .put("selected", votes.contains(in.optString("deviceId"))).put("timestamp", c.getString("timestamp")));
            }
        }
        return out.put("discussionItems", discussion).put("discussionKey", id + "-" + discussion.length()).put("newComments", asked);
    }

    private JSONObject sessionComment(JSONObject in) throws JSONException {
        JSONObject s = session(in);
        if (s == null || in.optString("comment").trim().isEmpty()) return new JSONObject().put("response", 400);
        JSONObject author = in.optBoolean("isAnonymous") ? null : profileOf(in);
        sessionItems(s.getInt("sessionId")).add(new JSONObject().put("id", String.valueOf(nextId++)).put("text", in.getString("comment").trim())
                .put("isComment", in.optBoolean("isComment")).put("timestamp", now()).put("votes", new HashSet<String>())
                .put("publicId", author == null ? "" : author.getString("publicId"))
                .put("name", author == null ? "Anonymous" : author.getString("firstName") + " " + author.getString("lastName")));
        return new JSONObject().put("response", 200);
    }

    @SuppressWarnings("unchecked")
    private JSONObject setVote(JSONObject in) throws JSONException {
        JSONObject s = session(in);
        if (s != null) {
            for (JSONObject c : sessionItems(s.getInt("sessionId"))) {
                if (c.getString("id").equals(in.optString("commentId")) && !c.getBoolean("isComment")) {
                    Set<String> votes = (Set<String>) c.get("votes");
                    if (in.optBoolean("addVote")) votes.add(in.optString("deviceId"));
                    else votes.remove(in.optString("deviceId"));
                    return new JSONObject().put("response", 200);
                }
            }
        }
        return new JSONObject().put("response", 404);
    }

    private JSONObject aaqDetails(JSONObject in) throws JSONException {
        JSONObject s = session(in);
        if (s == null) return new JSONObject().put("response", 404);
        JSONArray ids = in.optJSONArray("commentIds"), questions = new JSONArray(), people = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject c : sessionItems(s.getInt("sessionId"))) {
            boolean wanted = false;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                wanted |= ids.getString(i).equals(c.getString("id"));
            }
            if (!wanted) continue;
            questions.put(new JSONObject().put("commentId", c.getString("id")).put("profileId", c.getString("publicId")).put("title", c.getString("text")));
            JSONObject p = find(profiles, "publicId", c.getString("publicId"));
            if (p != null && seen.add(c.getString("publicId"))) {
                people.put(new JSONObject().put("profileId", p.getString("publicId")).put("profileName", c.getString("name")).put("profileImage", p.optString("image")));
            }
        }
        return new JSONObject().put("response", 200).put("questions", questions).put("profiles", people);
    }

    /** The answer the app sends for option i: the number of stars (type 1), else the option's index (yes/no, choice). */
    private static int answerOf(JSONObject q, int i) throws JSONException {
        return q.getInt("type") == 1 ? q.getJSONArray("options").getJSONObject(i).getInt("id") : i;
    }

    /** One answer per device; 200 for a first answer, 201 for a changed one. */
    private JSONObject addAnswer(JSONObject in) throws JSONException {
        JSONObject s = session(in), q = s == null ? null : s.optJSONObject("question");
        if (q == null || !s.getBoolean("open") || q.getInt("id") != in.optInt("questionId")) return new JSONObject().put("response", 400);
        boolean valid = false;
        for (int i = 0; i < q.getJSONArray("options").length(); i++) {
            valid |= answerOf(q, i) == in.optInt("answer", -1);
        }
        if (!valid) return new JSONObject().put("response", 400);
        Map<String, Integer> given = answers.computeIfAbsent(s.getInt("sessionId") + "/" + q.getInt("id"), k -> new HashMap<>());
        boolean changed = given.put(in.optString("deviceId"), in.getInt("answer")) != null;
        return new JSONObject().put("response", changed ? 201 : 200);
    }

    // ---- polling sessions

    /** The first question of the poll that this device has not answered yet; none when all are. */
    private JSONObject currentQuestion(JSONObject in) throws JSONException {
        JSONObject poll = find(polls, "sessionId", in.optString("sessionId"));
        if (poll == null) return new JSONObject().put("response", 404);
        JSONArray questions = poll.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            Map<String, Integer> given = answers.get("poll/" + q.getInt("questionId"));
            if (given == null || !given.containsKey(in.optString("deviceId"))) return new JSONObject().put("response", 200).put("question", q);
        }
        return new JSONObject().put("response", 200);
    }

    /** Records the device's answer (an option id) to a question of the poll. */
    private JSONObject submitPollAnswer(JSONObject in) throws JSONException {
        JSONObject poll = find(polls, "sessionId", in.optString("sessionId"));
        JSONObject q = poll == null ? null : find(poll.getJSONArray("questions"), "questionId", in.optString("questionId"));
        if (q == null || find(q.getJSONArray("options"), "id", in.optString("answerId")) == null) return new JSONObject().put("response", 400);
        answers.computeIfAbsent("poll/" + q.getInt("questionId"), k -> new HashMap<>()).put(in.optString("deviceId"), in.getInt("answerId"));
        return new JSONObject().put("response", 200);
    }
}
