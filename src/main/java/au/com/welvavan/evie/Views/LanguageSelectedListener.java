package au.com.welvavan.evie.Views;

/**
 * Receives the language code chosen in the language dialog.
 */
public interface LanguageSelectedListener {
    /**
     * Called with the code of the language the user picked.
     */
    void onLanguageSelected(String languageCode);
}
