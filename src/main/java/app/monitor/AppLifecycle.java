/*
 * Feeds activity start and stop events from the whole application into AppStateMonitor and turns
 * its state changes into analytics events. init must run first: it stores the Application that
 * StateForwarder later passes to StatisticsReporter, registers the lifecycle callbacks and
 * subscribes the forwarder.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evtetec.offer.task.CallUpActivity;

public class AppLifecycle {

  private static Application application;

  /**
   * Maps each monitor notice to one report: a call-up with its category, a plain return to
   * foreground, or a stop.
   */
  private static class StateForwarder implements AppStateMonitor.StateListener {

    @Override
    public void onCallUp(String category) {
      StatisticsReporter.reportCallUp(application, category);
    }

    @Override
    public void onForeground() {
      StatisticsReporter.reportDirectCallUp(application);
    }

    @Override
    public void onStop() {
      StatisticsReporter.reportAppStop(application);
    }
  }

  public static void init(Application app) {
    application = app;

    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      private boolean isCallUpActivity(Activity activity) {
        return activity instanceof CallUpActivity;
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {
        // CallUpActivity is left out of start and stop tracking, so showing or closing it neither
        // changes the foreground state nor cancels a pending background notice.
        if (isCallUpActivity(activity)) return;
        AppStateMonitor.getInstance().onActivityStarted(activity);
      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
        if (isCallUpActivity(activity)) return;
        AppStateMonitor.getInstance().onActivityStopped(activity);
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });

    // Every init call registers another lifecycle callback and adds another forwarder; a new
    // StateForwarder never equals an earlier one in the HashSet, so repeated init calls send each
    // report more than once.
    AppStateMonitor.getInstance().addListener(new StateForwarder());
  }

  /**
   * Marks the app foreground at once and reports the category ahead of other queued notices; an
   * empty category is reported as a direct foreground instead.
   */
  public static void onCallUp(String category) {
    AppStateMonitor.getInstance().onAppStarted(category);
  }
}
