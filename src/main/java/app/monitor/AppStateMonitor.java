/*
 * Tracks whether the app has a started activity and tells subscribers when it moves between
 * foreground and background, holding back the background switch. Activity start and stop calls
 * update a weak reference to the latest started activity, recompute the state and, on a change,
 * queue a message on a main-thread Handler that walks the shared listener set. The background
 * notice is sent 30 seconds late, and a change before then cancels it, so a quick stop-and-restart
 * produces no notice. onAppStarted bypasses this and posts a foreground notice with a category at
 * the front of the queue.
 */
package app.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

/**
 * App状态监控
 */

class AppStateMonitor {

  public interface StateListener {
    void onCallUp(String category);
    void onForeground();
    void onStop();
  }

  // 1: 前台, 2: 后台
  private Reference<Activity> activityRef;
  /**
   * Starts as background, so the first started activity counts as a change and sends a foreground
   * notice.
   */
  private int state = 2;
  /**
   * The same set object is handed to StateHandler, so listeners added later are seen by every
   * message handled afterwards.
   */
  private Set<StateListener> listeners = new HashSet<>();
  private StateHandler handler = new StateHandler(listeners);

  private static class SingletonHolder {
    public static final AppStateMonitor instance = new AppStateMonitor();
  }

  private AppStateMonitor() {
  }

  public static AppStateMonitor getInstance() {
    return SingletonHolder.instance;
  }

  private static class StateHandler extends Handler {

    private final Set<StateListener> listeners;

    private StateHandler(Set<StateListener> listeners) {
      // Bound to the main looper, so listeners run on the main thread whatever thread posted the
      // message.
      super(Looper.getMainLooper());
      this.listeners = listeners;
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        int state = msg.arg1;
        Logger.info("AcmeAppStateMonitor", "通知订阅者，App状态已经切换为: " + state);

        // Null for messages from scheduleNotify, which therefore reach onForeground; only
        // onAppStarted attaches a category.
        String category = (String) msg.obj;

        for (StateListener listener : listeners) {
          switch (state) {
            case 1:
              if (TextUtils.isEmpty(category)) {
                listener.onForeground();
              } else {
                listener.onCallUp(category);
              }
              break;
            case 2:
              listener.onStop();
              break;
          }
        }
      }
    }
  }

  /**
   * Removes every pending message with what 0 and reports whether any existed; true means the
   * earlier change never reached subscribers.
   */
  private boolean cancelPendingMessage() {
    if (handler.hasMessages(0)) {
      Logger.info("AcmeAppStateMonitor", "即将处理的消息（App状态改变）失效");
      handler.removeMessages(0);
      return true;
    }
    return false;
  }

  private boolean hasActivity() {
    return activityRef != null && activityRef.get() != null;
  }

  /**
   * Example: the last activity stops at t=0, state becomes 2 and a notice is queued for t=30 s; an
   * activity starting at t=10 s flips state back to 1, this method finds the pending message,
   * drops it and returns, so subscribers hear of neither change.
   */
  private void scheduleNotify() {
    if (cancelPendingMessage()) {
      // 取消状态变化的消息，也没必要通知订阅者了
      return;
    }

    // 30秒后才真正切换为后台状态
    switch (state) {
      case 1:
        Message message = handler.obtainMessage(0);
        message.arg1 = state;
        handler.sendMessage(message);
        break;
      case 2:
        message = handler.obtainMessage(0);
        message.arg1 = state;
        handler.sendMessageDelayed(message, 30000);
        break;
    }
  }

  private void updateState() {
    final int oldState = state;
    state = hasActivity() ? 1 : 2;

    if (state != oldState) {
      // 状态切换，需要通知订阅者
      scheduleNotify();
    }
  }

  public void onActivityStopped(Activity activity) {
    // Only the activity currently referenced clears the reference; if A2 started before A1
    // stopped, A1's stop leaves A2 in place and the state stays foreground.
    if (activityRef != null && activity == activityRef.get()) {
      activityRef.clear();
      activityRef = null;
    }
    updateState();
  }

  public void onActivityStarted(Activity activity) {
    if (activityRef != null) {
      // 清理旧引用，更新为新的
      activityRef.clear();
    }

    // Replaces rather than adds, so only the most recently started activity is tracked; the weak
    // reference lets a collected activity read as absent.
    activityRef = new WeakReference<>(activity);
    // 更新状态标识
    updateState();
  }

  public void onAppStarted(String category) {
    // Sets the state without touching activityRef; if no activity is referenced, the next
    // updateState sees 2 against 1 and schedules a background notice.
    state = 1;
    cancelPendingMessage();
    // 通知订阅者
    Message message = handler.obtainMessage(0, category);
    message.arg1 = state;
    // Front of the queue puts this notice ahead of any immediate notice already waiting.
    handler.sendMessageAtFrontOfQueue(message);
  }

  public void addListener(StateListener listener) {
    this.listeners.add(listener);
  }
}
