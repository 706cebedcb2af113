package au.com.welvavan.evie.Core.Page;

/**
 * Leaflet page (page type 531): the module's leaflet shown as an HTML page.
 */
public class LeafletPage extends HtmlContentPage {
}
