// Stand-in for the ad-consent gate (no consent service here). By default ads may not be requested
// and no privacy options are required; only a test's own call to setConsent changes that.
// showPrivacyForm shows nothing and calls back with no error.
package consent;

import android.app.Activity;
import android.content.Context;

public class ConsentChecker {
    public interface OnPrivacyFormDismissedListener {
        void onDismissed(Exception formError);
    }

    private static ConsentChecker instance;
    private boolean canRequestAds;
    private boolean privacyOptionsRequired;

    public static synchronized ConsentChecker getInstance(Context context) {
        if (instance == null)
            instance = new ConsentChecker();
        return instance;
    }

    /** For tests only. */
    public void setConsent(boolean canRequestAds, boolean privacyOptionsRequired) {
        this.canRequestAds = canRequestAds;
        this.privacyOptionsRequired = privacyOptionsRequired;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public boolean isPrivacyOptionsRequired() {
        return privacyOptionsRequired;
    }

    public void showPrivacyForm(Activity activity, OnPrivacyFormDismissedListener listener) {
        listener.onDismissed(null);
    }
}
