// Stand-in for the Custom Tabs client library (not served): the type ServiceConnectionCallback names.
package android.support.customtabs;

/**
 * Has no members, unlike the library's client.
 */
public class CustomTabsClient {
}
