/*
 * Shows a list of media items in a RecyclerView, each row with a cover image, title and
 * description, plus video controls when the item has a file URL. Each bean's `playState`, `isMute`
 * and `pos` fields hold the play state. Click handlers change those fields and then call
 * `notifyDataSetChanged`, so the next bind starts, pauses or closes that row's player. The adapter
 * keeps the URL and last non-zero play time of the playing video, and reports a stop event for it
 * when another item is started. The host supplies the image loader, activity, analytics page name,
 * sharing and full-screen playback.
 */
package app.school.media;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.region.NetworkTypeHelper;
import school.SchoolDetailHost;
import app.sectionlist.SectionViewHolder;
import app.util.ToastUtil;

import analytics.Analytics;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import java.util.HashMap;
import java.util.List;

import com.danikula.videocache.HttpProxyCacheServer;

public class MediaListAdapter extends RecyclerView.Adapter<SectionViewHolder> {

  private final SchoolDetailHost host;
  private final List<MediaPlayBean> mediaList;
  /**
   * Maps a remote video URL to a local proxy URL, so playback goes through the caching proxy
   * obtained from the app.
   */
  private HttpProxyCacheServer cacheResolver;

  /**
   * Remote file URL of the item last bound in play state; it is cleared after its stop event is
   * sent.
   */
  private String playUrl;
  /**
   * Last non-zero playback time in milliseconds, as reported by a bound player's time-update
   * listener.
   */
  private int playPosition;

  public MediaListAdapter(SchoolDetailHost host, List<MediaPlayBean> mediaList) {
    // The list is held by reference, so the click handlers below mutate the caller's beans
    // directly.
    this.mediaList = mediaList;

    this.host = host;
    this.cacheResolver = OFRApp.getProxy(host.getActivity2());

  }

  public List<MediaPlayBean> getMediaList() {
    return mediaList;
  }

  public String getPlayUrl() {
    return playUrl;
  }

  public int getPlayPosition() {
    return playPosition;
  }

  @Override public void onBindViewHolder(SectionViewHolder holder, int position) {
    holder.bindPosition(position);
  }

  @Override
  public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BigPhotoHolder(this, LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_school_info_toolbar_big2photo, parent, false));
  }

  public void setPlayUrl(String playUrl) {
    this.playUrl = playUrl;
  }

  public void setPlayPosition(int playPosition) {
    this.playPosition = playPosition;
  }

  @Override
  public int getItemCount() {
    // A null list yields zero items, so no row is ever bound.
    return mediaList == null ? 0 : mediaList.size();
  }

  /**
   * Inner class, so its click handlers read and write the adapter's list and playback fields
   * directly.
   */
  class VideoHolder extends SectionViewHolder {
    private final AppCompatImageView coverImage;
    private final SuperVideoPlayer videoPlayer;
    private final AppCompatImageView playButton;
    private final TextView durationText;
    private final AppCompatImageView muteButton;
    private final TextView titleText;
    private final TextView describeText;
    private final AppCompatImageView shareButton;

    public VideoHolder(View view) {
      super(view);
      coverImage = (AppCompatImageView) view.findViewById(R.id.school_info_appbar_photo);
      videoPlayer = (SuperVideoPlayer) view.findViewById(R.id.school_info_appbar_player);
      playButton = (AppCompatImageView) view.findViewById(R.id.play_btn);
      durationText = (TextView) view.findViewById(R.id.video_time);
      muteButton = (AppCompatImageView) view.findViewById(R.id.video_mute);
      titleText = (TextView) view.findViewById(R.id.video_title);
      describeText = (TextView) view.findViewById(R.id.video_describe);
      shareButton = (AppCompatImageView) view.findViewById(R.id.video_share);
    }

    @Override public void bindPosition(int position) {
      super.bindPosition(position);

      final MediaPlayBean media = mediaList.get(position);
      // A null item returns early, leaving the recycled views as the previous bind set them.
      if (media == null) return;
      String coverUrl = media.picture;
      // A null or empty cover URL is passed as an empty string. The listener copies the loaded
      // drawable into the player as its cover. Returning false from both callbacks lets Glide
      // still apply the result or error to `coverImage`.
      host.getImageLoader()
          .load(TextUtils.isEmpty(coverUrl) ? "" : coverUrl)
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                boolean isFirstResource) {
              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                Target<GlideDrawable> target, boolean fromCache, boolean isFirstResource) {
              videoPlayer.setCoverDrawable(resource);
              return false;
            }
          })
          .into(coverImage);
      titleText.setText(media.title);
      describeText.setText(media.describe);
      // An empty title or description collapses its view rather than showing a blank line.
      titleText.setVisibility(TextUtils.isEmpty(media.title) ? View.GONE : View.VISIBLE);
      describeText.setVisibility(TextUtils.isEmpty(media.describe) ? View.GONE : View.VISIBLE);

      // Only items with a file URL get video controls; the other rows show just the cover and
      // text.
      if (!TextUtils.isEmpty(media.file_url)) {
        // Starts every video row in the cover state; the play branch below overrides these
        // visibilities.
        videoPlayer.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        durationText.setText(
            TextUtils.isEmpty(media.video_time) ? "" : media.video_time);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.cover_url = media.picture;
            shareInfo.share_title = media.title;
            shareInfo.share_content = media.describe;
            shareInfo.share_url = media.share_url;
            host.loadShareInfo(shareInfo, media.id, media.file_url);
          }
        });
        // Play state shows the player and plays the proxy URL from the saved `pos` with the saved
        // mute flag. It stores the proxy URL on the bean, sends two analytics events and records
        // `playUrl` for the later stop report.
        if (media.playState == MediaPlayBean.PlayState.play) {
          videoPlayer.setVisibility(View.VISIBLE);
          coverImage.setVisibility(View.GONE);
          durationText.setVisibility(View.GONE);
          playButton.setVisibility(View.GONE);
          muteButton.setVisibility(View.VISIBLE);
          String tempUrl =
              cacheResolver.getProxyUrl(media.file_url);

          media.localUrl = tempUrl;
          videoPlayer.loadAndPlay(tempUrl, media.pos, media.isMute);
          Analytics.trackWithExtras(host.getActivity2(), host.getPageName(),
              "schoolV2_allpic_video", new HashMap<String, String>() {
                {
                  put("category", media.file_url);
                  put("app_school_id", media.school_id);
                }
              });
          playUrl = media.file_url;


          if (videoPlayer != null) {

            Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), "play_video",
                new HashMap<String, String>() {
                  {
                    put("url", media.file_url);
                    put("event_attr", "play");
                  }
                });
          }

        } else if (media.playState == MediaPlayBean.PlayState.close) {
          videoPlayer.setVisibility(View.INVISIBLE);
          coverImage.setVisibility(View.VISIBLE);
          durationText.setVisibility(View.VISIBLE);
          playButton.setVisibility(View.VISIBLE);
          muteButton.setVisibility(View.GONE);
          videoPlayer.close();
        } else if (media.playState == MediaPlayBean.PlayState.pause) {
          videoPlayer.pausePlay(false);
          muteButton.setVisibility(View.VISIBLE);
        }
        muteButton.setBackgroundResource(
            media.isMute ? R.mipmap.ic_soundclose : R.mipmap.ic_soundopen);
        muteButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Saving the current position first lets the rebind resume from the same point. For
            // example, at 12,000 ms unmuted, every item becomes muted and the playing row reloads
            // at 12,000 ms muted. The mute flag is flipped on all items, so one setting applies
            // across the list.
            media.pos = videoPlayer.getCurrentPosition();
            final boolean newMute = !media.isMute;
            for (MediaPlayBean tempMedia : mediaList) {
              tempMedia.isMute = newMute;
            }
            notifyDataSetChanged();
          }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {

            startPlayback(position);
          }
        });
        videoPlayer.setmUpdatePlayTime(new SuperVideoPlayer.UpdatePlayTimeListener() {
          @Override public void onPlayTimeUpdate(int millis) {
            // Zero is ignored, so a player reset does not erase the last recorded play time.
            if (millis != 0) {
              playPosition = millis;
            }
          }
        });
        setupVideoPlayer(videoPlayer, position, media);
      }
    }
  }

  /**
   * Switches playback to one row. If a previous video recorded both a URL and a non-zero time, it
   * first sends a stop event with the watch time in whole seconds (65,400 ms gives "65") and
   * resets both fields. It then closes every item and marks only `position` as playing. The final
   * rebind runs the play branch for that row and the close branch for all others.
   */
  private void startPlayback(int position) {
    if (!TextUtils.isEmpty(playUrl) && getPlayPosition() != 0) {

      Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), "play_video",
          new HashMap<String, String>() {
            {
              put("url", getPlayUrl());
              put("watch_time", String.valueOf((getPlayPosition() / 1000)));
              put("event_attr", "stop");
            }
          });
      playUrl = "";
      playPosition = 0;
    }
    for (int i = 0; i < mediaList.size(); i++) {
      mediaList.get(i).playState = MediaPlayBean.PlayState.close;
    }
    mediaList.get(position).playState = MediaPlayBean.PlayState.play;
    // network type 2 is mobile data
    if (new NetworkTypeHelper(host.getActivity2()).getNetworkType()
        == 2 && !host.isHintVisible()) {
      ToastUtil.show(host.getActivity2(), R.string.network_mobile);
      host.setHintVisible(true);
    }
    notifyDataSetChanged();
  }

  private void setupVideoPlayer(final SuperVideoPlayer videoPlayer, final int position, MediaPlayBean media) {
    // Callbacks are replaced on every bind, so they always refer to this row's position and media.
    videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
      @Override public void onShareClick() {
        // Pauses the row and rebinds it before handing the proxy URL, remote URL and current
        // position to the host's full-screen player.
        mediaList.get(position).playState = MediaPlayBean.PlayState.pause;
        notifyDataSetChanged();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.share_title = media.title;
        shareInfo.share_content = media.describe;
        shareInfo.share_url = media.share_url;
        shareInfo.cover_url = media.picture;
        host.startVideoPlayer(cacheResolver.getProxyUrl(media.file_url),
            media.file_url, "", videoPlayer.getCurrentPosition(), false, shareInfo);
      }

      @Override public void onStop() {
        // Tells the host the position, then reports a stop event with the player's max position in
        // seconds. The event is skipped when that position is zero.
        host.onTabChanged(position);
        if (null != videoPlayer && null != media
            && videoPlayer.getMaxPosition() != 0) {

          Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), "play_video",
              new HashMap<String, String>() {
                {
                  put("url", media.file_url);
                  put("watch_time", String.valueOf((videoPlayer.getMaxPosition() / 1000)));
                  put("event_attr", "stop");
                }
              });
        }
      }

      @Override public void onProgress(int progress) {
      }
    });
  }
}
