// Stand-in for Google's GCM client (not served, its service has closed): the token scope.
package com.google.android.gms.gcm;

/**
 * Holds only the scope constant; the library class also registers and sends.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
