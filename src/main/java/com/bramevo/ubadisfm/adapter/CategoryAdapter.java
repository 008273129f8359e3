/*
 * Binds one HomeHot group to a row with its title and up to three Boutique cards, and wires the
 * more icon and the more row to open CategoyList with the group's term id as the string extra
 * term_id. Every card here shows the post's price followed by a fixed suffix, whatever the post
 * type, unlike the type-based label in the boutique rows. Only the first card also gets the post's
 * term id as its view tag. Posts beyond the third are iterated but never shown.
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.CategoyList;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.view.Boutique;

import java.util.List;

public class CategoryAdapter extends CommonAdapter<HomeHot> {

	public CategoryAdapter(Context context, List<HomeHot> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * getContent() must not be null, because the loop reads its size.
	 */
	@Override
	public void convert(ViewHolder holder, HomeHot bean) {

		holder.setText(R.id.item_title, bean.getTermName());
		Boutique b1=holder.GetBoutique(R.id.jingpin1);
		Boutique b2=holder.GetBoutique(R.id.jingpin2);
		Boutique b3=holder.GetBoutique(R.id.jingpin3);
		ImageView more=(ImageView) holder.getView(R.id.more);
		LinearLayout item1=(LinearLayout) holder.getView(R.id.item1);
		LinearLayout item2=(LinearLayout) holder.getView(R.id.item2);
		LinearLayout item3=(LinearLayout) holder.getView(R.id.item3);
	    // Every call hides all three slots first, so slots without a post stay invisible rather
	    // than keeping earlier content on screen.
	    item1.setVisibility(View.INVISIBLE);
	    item2.setVisibility(View.INVISIBLE);
	    item3.setVisibility(View.INVISIBLE);
	    LinearLayout item_more=(LinearLayout) holder.getView(R.id.item_more);
	    // The tag must be in place before a click, since the handler reads the term id back from
	    // it.
	    item_more.setTag(bean.getTermId());
     	item_more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LinearLayout more=(LinearLayout)v;
				String term_id=more.getTag().toString();
				// The intent is built from the context in Constants.MAIN, which must be set before
				// the click.
				try {
					Intent intent = new Intent(Constants.MAIN, CategoyList.class);
					Bundle mybundle = new Bundle();
					mybundle.putString("term_id", term_id);
					intent.putExtras(mybundle);
					Constants.MAIN.startActivity(intent);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
     		
     	});
		// The icon gets the same term id tag, so both controls open the same list.
		more.setTag(bean.getTermId());
     	more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ImageView more=(ImageView)v;
				String term_id=more.getTag().toString();
					Intent intent = new Intent(Constants.MAIN,CategoyList.class);
					Bundle mybundle = new Bundle();
					mybundle.putString("term_id", term_id);
					intent.putExtras(mybundle);
					Constants.MAIN.startActivity(intent);
			}
     		
     	});
		// Only indexes 0 to 2 match a branch; for a group of five posts, posts 3 and 4 are
		// skipped.
		for (int i = 0; i < bean.getContent().size(); i++) {
	            if (i == 0) {
	            	item1.setVisibility(View.VISIBLE);
	            	 Post p=bean.getContent().get(i);
	            	 
		             b1.work_id=p.getId();
	                 b1.setImg(p.getUrl() + "");
	                 b1.setJingpin_biaoti(p.getPostTitle());
	                 b1.setJingpin_jiangshi(p.getPostSource());
	                 b1.setJingpin_jishu(p.getAudioCount() + "  \u182a\u1826\u182f\u1826\u182d");
				     // The label is the raw price plus a fixed suffix for any post type, so 25
				     // becomes 25 followed by the suffix.
				     b1.setJingpin_jiage(p.getPrice()+"\uffe5");
				     // This method tags only the first card; the other two cards keep whatever tag
				     // they already had.
				     b1.setTag(p.getTermId());
	            }
	            if(i == 1){
	            	item2.setVisibility(View.VISIBLE);
	            	   Post p=bean.getContent().get(i);
		        		 b2.work_id=p.getId();
		                 b2.setImg(p.getUrl() + "");
		                 b2.setJingpin_biaoti(p.getPostTitle());
		                 b2.setJingpin_jiangshi(p.getPostSource());
		                 b2.setJingpin_jishu(p.getAudioCount() + "  \u182a\u1826\u182f\u1826\u182d");
					     b2.setJingpin_jiage(p.getPrice()+"\uffe5");
	            }
	            if(i == 2){
	            	  item3.setVisibility(View.VISIBLE);
		            	   Post p=bean.getContent().get(i);
		            	 b3.work_id=p.getId();
		                 b3.setImg(p.getUrl() + "");
		                 b3.setJingpin_biaoti(p.getPostTitle());
		                 b3.setJingpin_jiangshi(p.getPostSource());
		                 b3.setJingpin_jishu(p.getAudioCount() + " \u182a\u1826\u182f\u1826\u182d");
					     b3.setJingpin_jiage(p.getPrice()+"\uffe5");
	            }
	        }




	}

}
