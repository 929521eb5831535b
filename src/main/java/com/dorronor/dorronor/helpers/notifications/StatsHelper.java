/*
 * Keeps a capped set of received notification names in its own preferences file, apart from the
 * store of scheduled alarms. All reads and writes are skipped when the context is null.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class StatsHelper {
    private Context m_context = null;
    private static String m_sPrefStatsKey = "notifications_stats";
    private static String m_sPrefLocalReceivedKey = "local_received";

    public StatsHelper(Context context) {
        m_context = context;
    }

    private Set<String> getReceivedNotificationNamesSet() {
        Set<String> names = null;
        if (m_context != null) {
            SharedPreferences sharedPref = m_context.getSharedPreferences(m_sPrefStatsKey, Context.MODE_PRIVATE);

            Set<String> defaultValue = new HashSet<>();

            // The set returned by getStringSet must not be modified, which is why
            // addReceivedNotificationName copies it before adding.
            names = sharedPref.getStringSet(m_sPrefLocalReceivedKey, defaultValue);
        }
        return names;
    }

    private void setReceivedNotificationNamesSet(Set<String> names) {
        if (m_context != null) {
            SharedPreferences sharedPref = m_context.getSharedPreferences( m_sPrefStatsKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putStringSet(m_sPrefLocalReceivedKey, names);
            // commit blocks until the set is written.
            editor.commit();
        }
    }

    public void addReceivedNotificationName(String name) {
        if ( m_context != null ) {
            Set<String> set = getReceivedNotificationNamesSet();
            if (set != null) {
                set = new HashSet<>(set);
            }
            else {
                set = new HashSet<>();
            }

            final int maxStats = 50;
            // The cap is checked before adding. At 50 names nothing is cleared and the add makes
            // 51; at 51 the set is emptied and restarts with one name. So at most 51 names are
            // stored.
            if ( set.size() > maxStats ) {
                set.clear();
            }

            set.add(name);
            setReceivedNotificationNamesSet(set);
        }
    }

    public String[] getReceivedNotificationNamesArray() {
        String[] namesArray = null;
        Set<String> namesSet = getReceivedNotificationNamesSet();
        if ( namesSet != null ) {
            // Being a set, duplicate names collapse into one, and the array order is not defined.
            namesArray = namesSet.toArray(new String[namesSet.size()]);
        }
        return namesArray;
    }

    public void clearReceivedNotificationsNames() {
        // Putting a null set removes the key, so later reads return the empty default.
        setReceivedNotificationNamesSet(null);
    }
}
