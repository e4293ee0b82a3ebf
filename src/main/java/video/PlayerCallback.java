package video;

import android.view.View;

/**
 * The video cards report to the stack through this interface.
 */
public interface PlayerCallback {
    /**
     * @param position 选中的视频，更新标题和标签
     */
    void onItemSelected(int position);

    /**
     * 当前在最前面的视频
     */
    int getCurrentPosition();

    /**
     * 点击视频卡片；playing 为 true 时播放，否则把它移到最前面
     */
    void onItemClick(View view, int position, boolean playing);

}
