package com.drarevan.ime;

import android.widget.TextView;

/**
 * The text view of one CandidateView2 row.
 */
final class KeyViewHolder
{
	final TextView keyView;

	KeyViewHolder(TextView keyView)
	{
		this.keyView = keyView;
	}
}
