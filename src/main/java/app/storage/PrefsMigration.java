/*
 * Upgrades the on-disk preference layout and records its progress as an integer schema version
 * kept in a store of its own. migrate compares the stored version with the current one (1). From
 * version 0 it moves account and user-choice keys out of the app store into the user store, copies
 * a domain value out of a legacy domain.xml file and drops obsolete account keys. It then commits
 * both stores and only after that records the new version. UserPrefs finds the moved keys only
 * once migrate has run. getAppPrefs and getUserPrefs are the public way to reach both singletons.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import prefs.SharedPrefsProvider;

/**
 * SharedPreferences 版本迁移
 */
public class PrefsMigration {


    /**
     * Keeps the version in a separate store so it is untouched by the key moves; a missing entry
     * reads as 0, meaning never migrated.
     */
    private static class VersionStore {

        private static final String PREFS_VERSION = "prefs_version";

        static int getVersion(Context context) {
            SharedPreferences preferences = SharedPrefsProvider.getPrefs(context, "prefs_repository_version");
            return preferences.getInt(PREFS_VERSION, 0);
        }

        static void setVersion(Context context, int version) {
            SharedPreferences.Editor editor = SharedPrefsProvider.getEditor(context, "prefs_repository_version");
            editor.putInt(PREFS_VERSION, version).commit();
        }

    }

    public static void migrate(Context context) {
        int oldVersion = VersionStore.getVersion(context);
        // Current schema version; raising it needs a matching branch below, since only the step
        // from 0 exists.
        int newVersion = 1;

        // For example, stored 1 with current 1 returns here, leaving every store untouched.
        if (oldVersion >= newVersion) {
            return;
        }

        if (oldVersion == 0) {
            // 第一次迁移
            SharedPreferences appPreferences = getAppPrefs().getPreferences(context);
            SharedPreferences userPreferences = getUserPrefs().getPreferences(context);
            SharedPreferences.Editor appEditor = appPreferences.edit();
            SharedPreferences.Editor userEditor = userPreferences.edit();

            // 将用户数据从 App 数据移至用户数据
            if (appPreferences.contains("user_account_info")) {
                // The remove is only queued in the editor, so the getString on the next line still
                // reads the old value from appPreferences.
                appEditor.remove("user_account_info");
                userEditor.putString("user_account_info",
                        appPreferences.getString("user_account_info", ""));
            }
            // Each key moves only if present, so an absent key stays absent in the user store
            // instead of being written with the getter default.
            if (appPreferences.contains("user_info")) {
                appEditor.remove("user_info");
                userEditor.putString("user_info",
                        appPreferences.getString("user_info", ""));
            }
            if (appPreferences.contains("login_status")) {
                appEditor.remove("login_status");
                userEditor.putBoolean("login_status",
                        appPreferences.getBoolean("login_status", false));
            }
            if (appPreferences.contains("IS_ALERT_PICK_SCHOOL_CATEGORY_EASY")) {
                appEditor.remove("IS_ALERT_PICK_SCHOOL_CATEGORY_EASY");
                userEditor.putBoolean("IS_ALERT_PICK_SCHOOL_CATEGORY_EASY",
                        appPreferences.getBoolean("IS_ALERT_PICK_SCHOOL_CATEGORY_EASY", true));
            }
            if (appPreferences.contains("IS_ALERT_PICK_SCHOOL_CATEGORY_DIFFICULTY")) {
                appEditor.remove("IS_ALERT_PICK_SCHOOL_CATEGORY_DIFFICULTY");
                userEditor.putBoolean("IS_ALERT_PICK_SCHOOL_CATEGORY_DIFFICULTY",
                        appPreferences.getBoolean("IS_ALERT_PICK_SCHOOL_CATEGORY_DIFFICULTY", true));
            }
            if (appPreferences.contains("opt_wish_country")) {
                appEditor.remove("opt_wish_country");
                userEditor.putString("opt_wish_country",
                        appPreferences.getString("opt_wish_country", ""));
            }
            if (appPreferences.contains("IS_APP_REGISTER_USER")) {
                appEditor.remove("IS_APP_REGISTER_USER");
                userEditor.putBoolean("IS_APP_REGISTER_USER",
                        appPreferences.getBoolean("IS_APP_REGISTER_USER", false));
            }

            // 迁移 domain.xml 中的 domain，然后删除该文件
            String domainSpNamePath = context.getApplicationContext().getFilesDir().getParent()
                    + "/shared_prefs/" + "domain" + ".xml";
            // Path of the legacy store file, built from the parent of the files directory plus
            // shared_prefs.
            final File domainSpFile = new File(domainSpNamePath);
            // isFile already implies exists; the block runs only when domain.xml is a regular
            // file.
            if(domainSpFile.isFile() && domainSpFile.exists()) {
                SharedPreferences domainPreferences =
                        SharedPrefsProvider.getPrefs(context, "domain");
                if (domainPreferences != null && domainPreferences.contains("51offer_domain")) {
                    // Queued on appEditor, so the domain reaches the app store only with that
                    // editor's commit at the end of this branch.
                    appEditor.putString("51offer_domain",
                            domainPreferences.getString("51offer_domain", ""));
                }
                // The file is deleted on a separate thread that runs independently of the commits
                // below, and its result is ignored.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        domainSpFile.delete();
                    }
                }.start();
            }

            // 移除旧的账户数据
            appEditor.remove("user_account").remove("uid_and_salt").commit();
            userEditor.commit();
            // The version is saved only after both commits, so if the process stops earlier,
            // migrate runs again on the next call and the contains checks skip keys already moved.
            VersionStore.setVersion(context, newVersion);
        }

    }

    /**
     * Public route to the package-private AppPrefs.getInstance for code outside app.storage.
     */
    public static AppPrefs getAppPrefs() {
        return AppPrefs.getInstance();
    }

    /**
     * Public route to the package-private UserPrefs.getInstance.
     */
    public static UserPrefs getUserPrefs() {
        return UserPrefs.getInstance();
    }

}
