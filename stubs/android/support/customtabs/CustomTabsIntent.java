// Stand-in for the Custom Tabs client library (not served): a VIEW intent carrying the Custom
// Tabs session extra, which a browser that offers Custom Tabs opens as a tab.
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        /**
         * Takes no options, unlike the library's Builder.
         */
        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent, null);
        }
    }
}
