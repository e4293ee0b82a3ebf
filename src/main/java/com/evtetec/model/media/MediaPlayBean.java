/*
 * A MediaLibrary with playback state added: position, play/pause/close state, mute flag and a
 * local url. Beans are built by copying the shared fields from either a MediaLibrary or a
 * NewsVideo, and both copy constructors start closed, at position 0 and muted.
 */
package com.evtetec.model.media;

import android.os.Parcel;

import com.evtetec.model.news.NewsVideo;

public class MediaPlayBean extends MediaLibrary {

    /**
     * Playback states; both copy constructors start a bean as close.
     */
    public enum PlayState {
        play, pause, close
    }

    public String localUrl;
    /**
     * Playback position, set to 0 by both copy constructors.
     */
    public int pos = 0;
    public PlayState playState;
    public boolean isMute;

    /**
     * Delegates entirely to MediaLibrary's parcel reader.
     */
    protected MediaPlayBean(Parcel in) {
        super(in);
    }

    /**
     * Copies each MediaLibrary field by reference, so the bean shows the same metadata while
     * holding its own playback state.
     */
    public MediaPlayBean(MediaLibrary mediaBean) {
        this.playState = PlayState.close;
        this.pos = 0;
        this.isMute = true;
        this.id = mediaBean.id;
        this.picture = mediaBean.picture;
        this.title = mediaBean.title;
        this.create_date = mediaBean.create_date;
        this.tag = mediaBean.tag;
        this.source = mediaBean.source;
        this.file_url = mediaBean.file_url;
        this.video_time = mediaBean.video_time;
        this.category = mediaBean.category;
        this.clicks_num = mediaBean.clicks_num;
        this.share_num = mediaBean.share_num;
        this.user = mediaBean.user;
        this.user_pic = mediaBean.user_pic;
        this.describe = mediaBean.describe;
        this.school_id = mediaBean.school_id;
        this.school_name = mediaBean.school_name;
        this.share_content = mediaBean.share_content;
        this.share_url = mediaBean.share_url;
    }

    /**
     * Same copy from a NewsVideo; its tags and share_model are not carried over, since
     * MediaLibrary has no such fields.
     */
    public MediaPlayBean(NewsVideo newsVideo) {
        this.playState = PlayState.close;
        this.pos = 0;
        this.isMute = true;
        this.id = newsVideo.id;
        this.picture = newsVideo.picture;
        this.title = newsVideo.title;
        this.create_date = newsVideo.create_date;
        this.tag = newsVideo.tag;
        this.source = newsVideo.source;
        this.file_url = newsVideo.file_url;
        this.video_time = newsVideo.video_time;
        this.category = newsVideo.category;
        this.clicks_num = newsVideo.clicks_num;
        this.share_num = newsVideo.share_num;
        this.user = newsVideo.user;
        this.user_pic = newsVideo.user_pic;
        this.describe = newsVideo.describe;
        this.school_id = newsVideo.school_id;
        this.school_name = newsVideo.school_name;
        this.share_content = newsVideo.share_content;
        this.share_url = newsVideo.share_url;
    }
}
