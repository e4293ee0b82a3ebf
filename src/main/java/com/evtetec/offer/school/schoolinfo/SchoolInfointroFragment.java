/*
 * Shows one introduction section: a title, an image and an HTML body. newInstance stores the three
 * strings in the fragment's arguments, and onViewCreated reads them back, fills the text views and
 * starts a Glide load. When the image arrives, its view's height is reset to match the image's
 * aspect ratio.
 */
package com.evtetec.offer.school.schoolinfo;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import image.CornerTransform;

public class SchoolInfointroFragment extends OFRBaseFragment {

	private static final String TITLE_KEY = "SchoolInfointroFragment_title";

	private static final String URL_KEY = "SchoolInfointroFragment_url";

	/**
	 * Despite the name, this key holds the section's HTML body, not its title.
	 */
	private static final String TITLE_TEXT = "SchoolInfointroFragment_text";

	private AppCompatTextView titleView;
	private AppCompatTextView contentView;
	private ImageView imageView;

	/**
	 * Create pages only through this factory: onViewCreated reads getArguments without a null
	 * check.
	 */
	public static SchoolInfointroFragment newInstance(String title,String picurl,String text) {
		SchoolInfointroFragment SchoolInfointroFragment = new SchoolInfointroFragment();
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, title);
		args.putString(URL_KEY, picurl);
		args.putString(TITLE_TEXT, text);
		SchoolInfointroFragment.setArguments(args);
		return SchoolInfointroFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_intro, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageView = (ImageView) view.findViewById(R.id.school_intro_image);
		titleView = (AppCompatTextView) view.findViewById(R.id.school_intro_name);
		contentView = (AppCompatTextView) view.findViewById(R.id.school_intro_context);

        // A null or empty title is shown as an empty string.
        titleView.setText(TextUtils.isEmpty(getArguments().getString(TITLE_KEY))?
                "":getArguments().getString(TITLE_KEY));

        // The body is parsed as HTML, so markup from the section content renders as styled text.
        contentView.setText(TextUtils.isEmpty(getArguments().getString(TITLE_TEXT))?"":
                Html.fromHtml(getArguments().getString(TITLE_TEXT)));

		// An empty or missing URL is passed as "", so Glide always receives a non-null model; the
		// placeholder shows until the load finishes.
		getImageLoader()
				.load(!TextUtils.isEmpty(getArguments().getString(URL_KEY)) ? getArguments()
						.getString(URL_KEY) : "")
				.listener(new RequestListener<String, GlideDrawable>() {
					// Returning false lets Glide carry on with its normal failure handling.
					@Override public boolean onException(Exception e,
					                           String model,
					                           Target<GlideDrawable> imageTarget,
					                           boolean isFirstResource) {
						return false;
					}

					@Override public boolean onResourceReady(GlideDrawable imageDrawable,
					                                      String model,
					                                      Target<GlideDrawable> imageTarget,
					                                      boolean isFromMemoryCache,
					                                      boolean isFirstResource) {
						// Height is view width divided by the image's width-to-height ratio: an
						// 800x400 image gives 2, so a 600 px wide view becomes 300 px tall.
						float scale = (float)imageDrawable.getIntrinsicWidth() /
								imageDrawable.getIntrinsicHeight();
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
						layoutParams.height = Math.round(imageView.getWidth() / scale);
						imageView.setLayoutParams(layoutParams);
						return false;
					}
				})
				.placeholder(R.drawable.bitmap_placeholder_default)
				.transform(new CornerTransform(imageView.getContext()))
				.into(imageView);
	}
}
