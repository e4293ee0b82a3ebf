package video;

import android.view.View;

/**
 * The player gets its item count and item binding through this interface.
 */
public interface PlayerCallback {
    /**
     * 获取item数量
     */
    int getItemCount();

    /**
     * 绑定每个item数据
     */
    void bindItem(View view, int index, boolean selected);

    /**
     * @param index 播放动画
     */
    void setCurrentItem(int index);

}
