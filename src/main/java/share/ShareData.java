/*
 * A plain holder with public fields and no logic: callers fill in what a share needs, ShareHelper
 * reads it, and any field left unset stays null.
 */
package share;

import java.util.Map;

/**
 * What a share task hands to ShareHelper: the texts, image and link, the mini-program fields and
 * the ids reported when a platform is picked.
 */
public class ShareData {
	public String title;
	public String content;
	public String image;
	public String url;
	public String key;
	public Map<String, String> shareMap;
	public String shareIds;
	public String userName;
	public String path;
	public String type;
	public String miniCover;
}
