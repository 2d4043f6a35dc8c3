// Stand-in for Google's consent SDK (UMP): the consent form's dismissal.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
