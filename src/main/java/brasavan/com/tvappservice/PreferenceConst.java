/*
 * Holds the preference key names shared by settings and services as string constants.
 */
package brasavan.com.tvappservice;

public class PreferenceConst {
    public static final String MyListPreference = "MyListPreference";
    public static final String PreferredLanguage = "PreferredLanguage";
    public static final String RecentListEnabled = "RecentListEnabled";
}
