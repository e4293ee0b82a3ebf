/*
 * Holds fragment transactions until the host reports itself visible, then commits them in the
 * order they were queued.
 */
package app.ui.deferred;

import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Jobs are taken from a FIFO LinkedList, and the host's isHostVisible() decides whether they
 * commit now or wait.
 */
public final class DeferredTaskQueue<T extends VisibilityAware> {
    private final Queue<FragmentTransaction> queue = new LinkedList<>();
    private T host;
    public DeferredTaskQueue(T host){
        this.host=host;
    }

    /**
     * 清除所有累积的任务
     */
    public void clear() {
        if(!queue.isEmpty()){
            queue.clear();
            // The host reference is dropped only when there were queued jobs to clear.
            host=null;
        }
    }

    /**
     * 尝试运行累积的任务
     */
    public void runPending() {
        if (!host.isHostVisible()) {
            return;
        }

        // Visibility is checked again before each job, so if the host becomes hidden during
        // draining, the remaining jobs stay queued.
        while (host.isHostVisible() && !queue.isEmpty()) {
            FragmentTransaction job = queue.poll();
            if (job == null) {
                continue;
            }

            // Null and empty transactions are thrown away without being committed.
            if (job.isEmpty()) {
                continue;
            }

            job.commit();
        }
    }

    /**
     * 把任务加入到待运行列表中
     */
    public void enqueue(FragmentTransaction job) {
        if (job == null) {
            return;
        }
        if (job.isEmpty()) {
            return;
        }
        queue.add(job);
    }

    /**
     * A visible host commits the job at once; otherwise the job waits for the next runPending
     * call.
     */
    public void runOrEnqueue(FragmentTransaction job) {
        if (host.isHostVisible()) {
            if (job == null) {
                return;
            }
            if (job.isEmpty()) {
                return;
            }
            job.commit();
        } else {
            enqueue(job);
        }
    }
}
