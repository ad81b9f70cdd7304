package startup;

import android.app.Application;

import app.db.DbManager;

/**
 * Start-up work that needs the Application: opens the app database.
 */
public class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        DbManager.init(app);
    }
}
