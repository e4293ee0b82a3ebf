/*
 * Settings for one video playback: which video, duration in seconds, repeat count, start index,
 * scale and x/y offset, with defaults 60, 3, 0 and 1.0.
 */
package video;

import com.evtetec.offer.home.discovery.videos.VideoDirection;

public class PlayerConfig {
    //视频信息
    public VideoDirection videoInfo;
    //    时长
    public int durationSeconds = 60;
    //    重复次数
    public int repeatCount = 3;
    //    开始播放的index
    public int startIndex = 0;
    //   缩放比例
    public float scale = 1.0F;
    // 位置偏移
    public float offsetX;
    public float offsetY;
}
