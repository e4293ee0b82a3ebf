/*
 * Shows one list of Step01Wish tags in a FlowLayout and reports each tap both to an optional
 * selection listener and to the host activity. The list and a step key come from the newInstance
 * arguments. They are written again in onSaveInstanceState and read back in onViewCreated, which
 * prefers saved state. The host is taken from the attaching context and must exist before the view
 * is built, since it supplies the grade_id to preselect and receives each saved wish.
 * clearSelection works only after onViewCreated has set the FlowLayout.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.model.zenbelio.step.Step01Wish;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import java.util.ArrayList;

public class FlowFragment extends OFRBaseFragment
{
	private FlowLayout flowLayout;
	private ArrayList<Step01Wish> items;
	private String key;
	private FlowFragmentHost host;
	/**
	 * Not kept in the saved state; the owner must set it, and taps skip it while it is null.
	 */
	private FlowSelectionListener selectionListener;

	public interface FlowSelectionListener
	{
		void onSelectionCleared();

		void onSelectionChanged(String label);
	}

	public interface FlowFragmentHost extends Step01WishFragment.WishHost
	{
		void setWishLabel(String label);
	}

	public static FlowFragment newInstance(ArrayList<Step01Wish> list, String key)
	{
		FlowFragment fragment = new FlowFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("list", list);
		args.putString("key", key);
		fragment.setArguments(args);
		return fragment;
	}
	public void clearSelection()
	{
		flowLayout.clearSelection();
	}

	public void setSelectionListener(FlowSelectionListener listener)
	{
		selectionListener = listener;
	}
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof FlowFragmentHost)
		{
			host = (FlowFragmentHost) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_flow, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelableArrayList("list", items);
		outState.putString("key", key);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		flowLayout = view.findViewById(R.id.flow);
		Bundle b;
		if (null != savedInstanceState)
		{
			b = savedInstanceState;
			items = savedInstanceState.getParcelableArrayList("list");
		} else
		{
			b = getArguments();
			items = getArguments().getParcelableArrayList("list");
		}
		key = (String) b.get("key");
		flowLayout.setTags(items, host.getFirstResult().grade_id, new TagFlowBuilder.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, String label, String value)
			{
				// The cleared call comes before the changed call so an owner can reset every tag
				// group and then record the new label.
				if (selectionListener != null)
				{
					selectionListener.onSelectionCleared();
					selectionListener.onSelectionChanged(label);
				}
				// The host stores the tag's value under this fragment's key and keeps its label.
				host.saveWish(key, value);
				host.setWishLabel(label);
			}
		});
	}
}
