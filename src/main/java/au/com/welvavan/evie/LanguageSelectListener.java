package au.com.welvavan.evie;

import au.com.welvavan.evie.Views.LanguageSelectedListener;

/**
 * Applies the language picked in the language dialog.
 */
class LanguageSelectListener implements LanguageSelectedListener {
	final Loader loader;

	LanguageSelectListener(Loader loader) {
		this.loader = loader;
	}

	@Override
	public void onLanguageSelected(String languageCode) {
		// The picked code is passed straight to selectProject.
		loader.selectProject(languageCode);
	}
}
