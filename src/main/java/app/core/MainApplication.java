/*
 * Responds to system memory pressure by trimming Glide's image memory and requesting garbage
 * collection.
 */
package app.core;

import android.app.Application;

import com.bumptech.glide.Glide;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        //回收内存
        Glide.get(this).trimMemory(TRIM_MEMORY_MODERATE);

        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The running-level signals only request a GC. The UI-hidden, background, moderate and
        // complete levels also trim Glide at the level received. Any other level does nothing.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL: {
                System.gc();
            }
            break;
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE: {
                Glide.get(this).trimMemory(level);
                System.gc();
            }
            break;
            default:
                break;
        }
    }
}
