/*
 * Counts the selected users among the map values; an empty map gives 0.
 */
package caltaren.calendar.util;

import caltaren.calendar.dto.CalendarUser;

import java.util.Map;

public class UserUtil {
    public static int getActiveUsers(Map<Long, CalendarUser> pUsers) {
        int activeUsers = 0;
        for (CalendarUser user : pUsers.values()) {
            if (user.isSelected()) {
                activeUsers++;
            }
        }
        return activeUsers;
    }
}
