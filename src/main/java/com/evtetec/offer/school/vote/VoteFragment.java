/*
 * Shows one vote page with two opposing sides, each an avatar and an opinion text, all read from
 * the arguments that newInstance stores. bindPager must be called before the view is created so
 * that onCreateView can register the inflated view with the pager at the given position.
 */
package com.evtetec.offer.school.vote;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.WarpParentViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class VoteFragment extends OFRBaseFragment {

    /**
     * The keys here must match those onViewCreated reads, including the differently cased
     * "rightContent". Null strings are stored as given.
     */
    public static VoteFragment newInstance(String leftpic,String leftcontent,String right,String rightContent) {
        VoteFragment fragment = new VoteFragment();
        Bundle args = new Bundle();
        args.putString("leftpic", leftpic);
        args.putString("leftcontent", leftcontent);
        args.putString("rightpic", right);
        args.putString("rightContent",rightContent);
        fragment.setArguments(args);
        return fragment;
    }

    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private TextView leftOpinion;
    private TextView rightOpinion;
    private WarpParentViewPager pager;
    private int pagerPosition;

    public VoteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_vote_opinion, container, false);
        // Without a bound pager, the view is simply not registered with it.
        if (pager != null){
            pager.putPageView(view, pagerPosition);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftAvatar = (CircleImageView) view.findViewById(R.id.item_vote_left_avater);
        rightAvatar = (CircleImageView) view.findViewById(R.id.item_vote_right_avater);
        leftOpinion = (TextView) view.findViewById(R.id.item_vote_left_opinion);
        rightOpinion = (TextView) view.findViewById(R.id.item_vote_right_opinion);
        Bundle bundle = getArguments();
        // Without arguments the views are found but left blank.
        if (bundle == null){
            return;
        }
        leftOpinion.setText(bundle.getString("leftcontent"));
        rightOpinion.setText(bundle.getString("rightContent"));
        // A null or empty picture URL is replaced by "" before loading; the default avatar is set
        // as placeholder and animation is turned off.
        getImageLoader().load(TextUtils.isEmpty(bundle.getString("leftpic")) ?
                "" :
                bundle.getString("leftpic"))
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(leftAvatar);
        getImageLoader().load(!TextUtils.isEmpty(bundle.getString("rightpic")) ? bundle.getString("rightpic") : "")
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(rightAvatar);
    }

    /**
     * Returns this so it can be chained after newInstance. The pager and position are plain
     * fields, not arguments, so a fragment the system recreates starts without them.
     */
    public VoteFragment bindPager(WarpParentViewPager warpParentViewPager, int position) {
        pager = warpParentViewPager;
        pagerPosition = position;
        return this;
    }
}
