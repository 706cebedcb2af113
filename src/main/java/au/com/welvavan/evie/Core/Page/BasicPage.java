package au.com.welvavan.evie.Core.Page;

/**
 * Basic template page (page type 513): the layout's content groups for the module, as a content
 * block page shows them.
 */
public class BasicPage extends ContentBlockPage {
}
