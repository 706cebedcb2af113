/*
 * Holds one interactive session entry with its text, answer, sort order and selection state, and
 * tracks unsaved changes through a dirty flag. Every setter except setDirty marks the item dirty,
 * so callers clear the flag with setDirty(false) once the changes are handled. The timestamp is
 * kept as text and parsed on each read.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InteractiveSessionItem {

    private String  title;
    private String  subtitle;
    private String  description;
    private String  answer;
    private String  sessionId;
    private String  timestamp;
    private int     sortOrder;
    private boolean selected = false;
    private boolean answered = false;
    private boolean dirty = false;

    /**
     * Parses the stored text as yyyy-MM-dd HH:mm:ss in the default time zone. If parsing throws
     * for any reason, the current time is returned instead, so callers never receive null.
     */
    public Date getTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(timestamp);
        } catch (Exception ex) {
            return new Date();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) { this.title = title; dirty = true; }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sort) { this.sortOrder = sort; dirty = true; }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; dirty = true; }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) { this.description = description; dirty = true; }

    public String getAnswer() {
        return answer;
    }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; dirty = true; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; dirty = true; }

    public String getSessionId() { return sessionId; }

    public void setAnswer(String answer) { this.answer = answer; dirty = true; }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) { this.selected = selected; dirty = true; }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) { this.answered = answered; dirty = true; }

    public boolean isDirty() { return dirty; }

    /**
     * The only way to clear the flag; unlike the other setters it does not mark the item dirty.
     */
    public void setDirty(boolean dirty) { this.dirty = dirty; }

}
