/*
 * Shows each post's title and opens MGLPlayerMainActivity for the tapped post, passing its id as
 * the string extra "post_id".
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLPlayerMainActivity;
import com.bramevo.ubadisfm.model.Post;

import java.util.List;

/**
 * One cell per post (its title); a tap opens the player with "post_id".
 */
public class SearchListAdapter extends CommonAdapter<Post> {

	public SearchListAdapter(Context context, List<Post> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final Post bean) {
		holder.setText(R.id.content, bean.getPostTitle());
		// The listener is set on the title view, so only taps on that view open the player.
		holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MGLPlayerMainActivity.class);
				Bundle bundle = new Bundle();
				// The id is sent as a string, so the player has to read it with getString.
				bundle.putString("post_id", "" + bean.getId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}
}
