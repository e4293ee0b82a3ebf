/*
 * Shows a promotional splash screen with an avatar, name and offer text, and a 3-second countdown,
 * then hands control back to the host activity. onAttach keeps the host as an OfferShowListener
 * when the host implements that interface. onViewCreated wires up the countdown and asks
 * OfferShowPresenter to load, and the presenter answers through showOfferShow, which fills the
 * views and starts the countdown. A tap on the countdown, or its progress reaching zero, runs
 * startCountdown, which clears the host's showing flag and then asks the host to proceed.
 */
package com.evtetec.offer.splash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.OfferShowPresenter;
import app.home.OfferShowView;
import image.ImageLoader;

import com.evtetec.model.Configuration;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.CountDownView;

public class OfferShowFragment extends OFRBaseFragment implements OfferShowView {
    /**
     * Host callback; it stays null when the attaching context does not implement the interface,
     * and startCountdown then returns without doing anything.
     */
    private OfferShowListener listener;
    private ImageView avatarView;
    private TextView contentView;
    private CountDownView countDownView;
    private OfferShowPresenter presenter;

    public interface OfferShowListener {
        boolean tryProceed();

        void resetOfferShowing();
    }

    public static OfferShowFragment newInstance() {
        return new OfferShowFragment();
    }

    /**
     * Order matters here: resetOfferShowing must run before tryProceed, because the host refuses
     * to proceed while its offer-showing flag is still set.
     */
    private void startCountdown() {
        if (listener == null) {
            return;
        }
        listener.resetOfferShowing();
        // The countdown switches to a loading label and is then stopped, whatever tryProceed
        // returns.
        countDownView.setText(R.string.offershow_countdown_loading);
        if (listener.tryProceed()) {
            countDownView.stop();
        } else {
            countDownView.stop();
        }
    }

    @Override
    public void showOfferShow(Configuration.OfferShow offerShow) {
        // A null offer skips the avatar and the text, but the countdown below is still started, so
        // the screen can still advance.
        if (offerShow != null) {
            if (avatarView != null && !TextUtils.isEmpty(offerShow.avatar)) {
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader.load(getActivity(), offerShow.avatar, avatarView);
            }
            if (contentView != null && (!TextUtils.isEmpty(offerShow.name) || !TextUtils.isEmpty(offerShow.offer))) {
                contentView.setVisibility(View.VISIBLE);
                // Joins whichever parts are present: name "A" with offer "B" gives "A\nB", only
                // the name gives "A", and only the offer gives "B".
                contentView.setText(TextUtils.isEmpty(offerShow.name) ? offerShow.offer
                        : TextUtils.isEmpty(offerShow.offer) ? offerShow.name
                        : offerShow.name + "\n" + offerShow.offer);
            }
        }
        if (contentView != null) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OfferShowListener) {
            listener = (OfferShowListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_show, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before onViewCreated bound the countdown.
        if (countDownView != null) {
            countDownView.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.offer_show_avatar);
        contentView = view.findViewById(R.id.offer_show_content);
        countDownView = view.findViewById(R.id.offer_show_countdown);
        countDownView.setInCircleColor(getResources().getColor(R.color.colorincircle));
        countDownView.setTimeMillis(3000L);
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });
        countDownView.setCountdownProgressListener(new CountDownView.ProgressListener() {

            @Override
            public void onProgress(int progress) {
                // A progress value of 0 is handled the same way as a tap on the countdown.
                if (progress == 0) {
                    startCountdown();
                }
            }
        });
        // The presenter is created only after the views are bound, because its result lands in
        // showOfferShow, which writes to them.
        presenter = new OfferShowPresenter(this);
        presenter.loadOfferShow();
    }
}
