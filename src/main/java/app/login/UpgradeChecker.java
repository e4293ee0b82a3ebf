/*
 * Static entry point that asks the Beta library to check for an app upgrade.
 */
package app.login;

import com.tencent.bugly.beta.Beta;

public class UpgradeChecker {

    public static void checkUpgrade()
    {
        Beta.checkUpgrade(true,false);
    }
}
