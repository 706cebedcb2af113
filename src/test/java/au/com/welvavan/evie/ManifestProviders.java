package au.com.welvavan.evie;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric registers the manifest's providers with its PackageManager but does not create them
 * (a device does, before Application.onCreate). Libraries such as Picasso (PicassoProvider) get their
 * Context that way, so create every provider declared in the app's manifest.
 */
final class ManifestProviders {
    private ManifestProviders() {}

    @SuppressWarnings("unchecked")
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // A manifest that declares no providers leaves nothing to create.
        if (info.providers == null) return;
        for (ProviderInfo p : info.providers) {
            // A provider class that cannot be loaded throws here, so install() fails instead of
            // skipping it.
            Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(p.name);
            // Passing the ProviderInfo gives the provider its manifest authority, as a device
            // would.
            Robolectric.buildContentProvider(cls).create(p);
        }
    }
}
