package au.com.welvavan.evie.Fragments;

/**
 * In-app web view for a resolved link, titled with the link's name.
 */
public class WebLinkFragment extends DetailFragment {

    String title;

    public void setTitleAndLink(String title, String url) {
        this.title = title;
        // data holds the full link, which buildUrl returns unchanged.
        this.data = url;
    }

    public void setDepth(int depth) {
        setStackLevel(depth);
    }

    @Override
    protected String buildUrl() {
        // The link is loaded as-is, with no query string added.
        return data;
    }

    @Override
    protected void setupTitle() {
        setTitle(title);
    }
}
