// Stand-in for the Custom Tabs client library (not served): the type SessionHelper names.
package android.support.customtabs;

public final class CustomTabsSession {
}
