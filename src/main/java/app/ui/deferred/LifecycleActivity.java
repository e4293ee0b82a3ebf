/*
 * An activity that defers fragment transactions while it is paused or has saved its state, and
 * runs them again on resume. A DeferredTaskQueue lives from onCreate to onDestroy and reads the
 * visible flag through isHostVisible.
 */
package app.ui.deferred;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class LifecycleActivity extends androidx.appcompat.app.AppCompatActivity implements VisibilityAware {
	private DeferredTaskQueue<? extends LifecycleActivity> taskQueue;
	private boolean visible = true;

	@Override
	public boolean isHostVisible() {
		return visible;
	}

	/**
	 * 尝试运行累积的任务
	 */
	public void runPendingTasks() {
		if (taskQueue == null) {
			return;
		}

		taskQueue.runPending();
	}

	public void runOrQueue(FragmentTransaction job) {
		if (taskQueue == null) {
			return;
		}

		taskQueue.runOrEnqueue(job);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (taskQueue != null) {
			taskQueue.clear();
		}
		// The queue is created before super.onCreate, so transactions issued during creation
		// already have a queue to go to.
		taskQueue = new DeferredTaskQueue<>(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (taskQueue != null) {
			taskQueue.clear();
			// After destroy, runOrQueue and runPendingTasks do nothing, and later jobs are
			// silently dropped.
			taskQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// From pause on, new jobs are queued instead of committed.
		visible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after super.onResume so the activity is fully resumed before queued jobs run.
		visible = true;
		runPendingTasks();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Marked hidden before the state is saved, so commits requested after saving wait in the
		// queue instead of being committed.
		visible = false;
		super.onSaveInstanceState(outState);
	}
}
