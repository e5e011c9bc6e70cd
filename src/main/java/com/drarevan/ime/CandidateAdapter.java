/*
 * Serves CandidateView2's items list to a list widget: counts and items are read live from
 * view.items, and each row is inflated once, then recycled and bound by the view.
 */
package com.drarevan.ime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;

/**
 * Rows of CandidateView2's list: one R.layout.viewitem per item, sized and styled by the view.
 */
final class CandidateAdapter extends BaseAdapter
{
	private final CandidateView2 view;
	private final Context context;

	CandidateAdapter(CandidateView2 view, Context context)
	{
		this.view = view;
		this.context = context;
	}

	public final int getCount()
	{
		return view.items.size();
	}

	public final Object getItem(int position)
	{
		return view.items.get(position);
	}

	public final long getItemId(int position)
	{
		// Ids are positions, so an id names a slot rather than an item and shifts when items move.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row stores a KeyViewHolder as its tag; a recycled row reuses that tag, so the cast
		// below relies on every row coming from this branch.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.viewitem, parent, false);
			convertView.setTag(new KeyViewHolder((TextView) convertView.findViewById(R.id.ItemText)));
		}
		KeyViewHolder holder = (KeyViewHolder) convertView.getTag();
		view.applyKeyHeight(holder, context);
		view.bindItemView(convertView, holder, position);
		return convertView;
	}
}
