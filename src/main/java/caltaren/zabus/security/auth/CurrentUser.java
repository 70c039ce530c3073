/*
 * Holds the logged-in user in one static field shared by the whole process: login loads it by
 * login name, reloadUser refreshes it and logout clears it.
 */
package caltaren.zabus.security.auth;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;

public class CurrentUser {
    private static User user = null;

    private CurrentUser() {
    }

    public static User getCurrentUser() {
        return user;
    }

    public static User reloadUser() {
        // Requires a prior successful login, since it reads the login of the user already held.
        user = UserController.getInstance().findUserByLogin(user.getLogin());
        return user;
    }

    public static User login(String login) {
        user = UserController.getInstance().findUserByLogin(login);
        return user;
    }

    public static void logout() {
        user = null;
    }
}
