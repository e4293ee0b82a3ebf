package app.ui.deferred;

import androidx.fragment.app.x_2;

import java.util.LinkedList;
import java.util.Queue;

public final class DeferredTaskQueue<T extends VisibilityAware> {
    private final Queue<x_2> queue = new LinkedList<>();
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
            host=null;
        }
    }

    /**
     * 尝试运行累积的任务
     */
    public void runPending() {
        if (!host.isVisible2()) {
            return;
        }

        while (host.isVisible2() && !queue.isEmpty()) {
            x_2 job = queue.poll();
            if (job == null) {
                continue;
            }

            if (job.q()) {
                continue;
            }

            job.i();
        }
    }

    /**
     * 把任务加入到待运行列表中
     */
    public void enqueue(x_2 job) {
        if (job == null) {
            return;
        }
        if (job.q()) {
            return;
        }
        queue.add(job);
    }

    public void runOrEnqueue(x_2 job) {
        if (host.isVisible2()) {
            if (job == null) {
                return;
            }
            if (job.q()) {
                return;
            }
            job.i();
        } else {
            enqueue(job);
        }
    }
}
