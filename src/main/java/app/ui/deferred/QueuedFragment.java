/*
 * The fragment version of the deferred-transaction host. Each attach creates a fresh queue and
 * detach discards it. Transactions are held while the fragment is paused or has saved its state
 * and are drained in onResume. It also offers a helper that runs a Runnable directly or posts it
 * to a Handler.
 */
package app.ui.deferred;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class QueuedFragment extends Fragment implements VisibilityAware {
	private DeferredTaskQueue<? extends QueuedFragment> taskQueue;
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
	 */
	private final Handler mainHandler = new Handler();
	private boolean visible = true;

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

	public final void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs synchronously; on any other thread it is posted to
		// mainHandler and runs later.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}

	@Override
	public boolean isHostVisible() {
		return visible;
	}

	@Override
	public void onAttach(Context context) {
		if (taskQueue != null) {
			taskQueue.clear();
		}
		// The queue exists only while the fragment is attached, so runOrQueue before attach or
		// after detach silently drops the job.
		taskQueue = new DeferredTaskQueue<>(this);
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		if (taskQueue != null) {
			taskQueue.clear();
			taskQueue = null;
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		// From pause on, new jobs are queued instead of committed.
		visible = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marked visible only after super.onResume, then the queue is drained in FIFO order.
		visible = true;
		runPendingTasks();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Transactions requested after the state is saved are held in the queue instead of being
		// committed.
		visible = false;
		super.onSaveInstanceState(outState);
	}
}
