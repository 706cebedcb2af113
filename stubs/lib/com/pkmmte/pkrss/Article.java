package com.pkmmte.pkrss;

import android.net.Uri;

/**
 * Stand-in for PkRSS's Article (com.pkmmte.pkrss:pkrss, not served by any registry): one item of
 * a news feed. The setters return the article so a parser can chain them.
 */
public class Article {

    private String title;
    private String author;
    private long date;
    private String description;
    private String content;
    private Uri image;

    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    /** Publication time in epoch milliseconds. */
    public long getDate() { return date; }
    /** Short HTML summary. */
    public String getDescription() { return description; }
    /** Full HTML body. */
    public String getContent() { return content; }
    public Uri getImage() { return image; }

    public Article setTitle(String title) { this.title = title; return this; }
    public Article setAuthor(String author) { this.author = author; return this; }
    public Article setDate(long date) { this.date = date; return this; }
    public Article setDescription(String description) { this.description = description; return this; }
    public Article setContent(String content) { this.content = content; return this; }
    public Article setImage(Uri image) { this.image = image; return this; }
}
