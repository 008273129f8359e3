/*
 * Fills each episode cell with its title and gives the episode whose play flag is set a different
 * colour from the rest. A tap starts PlayerService with the tapped episode's position in the list
 * as "index".
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.model.AudioModel;
import com.bramevo.ubadisfm.service.PlayerService;

import java.util.List;

/**
 * The episode list: one cell per episode, the playing one highlighted; a tap starts PlayerService
 * with the episode's "index".
 */
public class PostAudioAdapter extends CommonAdapter<AudioModel> {

	public PostAudioAdapter(Context context, List<AudioModel> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final AudioModel bean) {
		holder.setText(R.id.content, bean.getTitle());
		TextView content = (TextView) holder.getView(R.id.content);
		// The colour follows bean.isPlay, so the list must be redrawn after the play flags change
		// for the highlight to move.
		content.setTextColor(Color.parseColor(bean.isPlay() ? "#07b0aa" : "#535353"));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PlayerService.class);
				// AudioModel does not override equals, so indexOf finds this bean's own position.
				intent.putExtra("index", mDatas.indexOf(bean));
				mContext.startService(intent);
			}
		});
	}
}
