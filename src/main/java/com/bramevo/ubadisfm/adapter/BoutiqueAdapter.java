/*
 * Binds one HomeHot group to a row that shows the group's title, up to three Boutique cards and
 * two controls that open BoutiqueList. convert fills the cards from the group's posts in order, so
 * the first three posts land in cards one to three and any later posts are read but not shown. The
 * more icon and the more row both carry the term id as their view tag, and their click handlers
 * read it back to send it as the string extra term_id. Both handlers build and start the intent
 * with the context in Constants.MAIN, so it must be set before any click.
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.BoutiqueList;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.view.Boutique;

import java.util.List;

public class BoutiqueAdapter extends CommonAdapter<HomeHot> {

    public BoutiqueAdapter(Context context, List<HomeHot> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * getContent() must not be null, because the loop below reads its size.
     */
    @Override
    public void convert(ViewHolder holder, HomeHot bean) {


        holder.setText(R.id.item_title, bean.getTermName());
        Boutique b1 = holder.GetBoutique(R.id.jingpin1);
        Boutique b2 = holder.GetBoutique(R.id.jingpin2);
        Boutique b3 = holder.GetBoutique(R.id.jingpin3);
        ImageView more = (ImageView) holder.getView(R.id.more);
        more.setTag(bean.getTermId());
        LinearLayout item1 = (LinearLayout) holder.getView(R.id.item1);
        LinearLayout item2 = (LinearLayout) holder.getView(R.id.item2);
        LinearLayout item3 = (LinearLayout) holder.getView(R.id.item3);
        // All three slots start hidden on every call, so a group with fewer than three posts
        // leaves the unused slots invisible instead of showing what they held before.
        item1.setVisibility(View.INVISIBLE);
        item2.setVisibility(View.INVISIBLE);
        item3.setVisibility(View.INVISIBLE);
        LinearLayout item_more = (LinearLayout) holder.getView(R.id.item_more);
        item_more.setTag(bean.getTermId());
        // The handler reads the term id back from the clicked view's tag rather than from bean, so
        // it uses whatever tag the view carries at click time.
        item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout more = (LinearLayout) v;
                String term_id = more.getTag().toString();
                try {
                    Intent intent = new Intent(Constants.MAIN, BoutiqueList.class);
                    Bundle mybundle = new Bundle();
                    mybundle.putString("term_id", term_id);
                    intent.putExtras(mybundle);
                    Constants.MAIN.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });
        // Opens the same list as the more row and also logs the term id first.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView more = (ImageView) v;
                String term_id = more.getTag().toString();
                Intent intent = new Intent(Constants.MAIN, BoutiqueList.class);
                Bundle mybundle = new Bundle();
                Log.e("term_id:", term_id);
                mybundle.putString("term_id", term_id);
                intent.putExtras(mybundle);
                Constants.MAIN.startActivity(intent);
            }
        });
        for (int i = 0; i < bean.getContent().size(); i++) {
        	// Price label rule: post type 2 shows its price with a fixed suffix, type 3 shows VIP,
        	// and any other type shows 0 with the same suffix; for example a type 2 post priced 25
        	// gives 25 followed by the suffix.
        	String price="0\uffe5";
			Post p=bean.getContent().get(i);
			if(p.getPostType()==2){
            	price=p.getPrice()+"\uffe5";
            }else if(p.getPostType()==3){
            	price="VIP";
            }
            // The loop index picks the slot, so posts at index 3 and above match no branch and are
            // skipped.
            if (i == 0) {
                item1.setVisibility(View.VISIBLE);
                // The post id is stored on the card as work_id next to the shown fields, and
                // p.getUrl() + "" turns a null URL into the text null.
                b1.work_id = p.getId();
                b1.setImg(p.getUrl() + "");
                b1.setJingpin_biaoti(p.getPostTitle());
                b1.setJingpin_jiangshi(p.getPostSource());
                // The count label is the audio count followed by spaces and a fixed suffix; a
                // count of 12 gives 12, two spaces, then the suffix.
                b1.setJingpin_jishu(p.getAudioCount() + "  \u182a\u1826\u182f\u1826\u182d");
                b1.setJingpin_jiage(price);
            }
            if (i == 1) {
                item2.setVisibility(View.VISIBLE);
                b2.work_id = p.getId();
                b2.setImg(p.getUrl() + "");
                b2.setJingpin_biaoti(p.getPostTitle());
                b2.setJingpin_jiangshi(p.getPostSource());
                b2.setJingpin_jishu(p.getAudioCount() + "  \u182a\u1826\u182f\u1826\u182d");
                b2.setJingpin_jiage(price);
            }
            if (i == 2) {
                item3.setVisibility(View.VISIBLE);
                b3.work_id = p.getId();
                b3.setImg(p.getUrl() + "");
                b3.setJingpin_biaoti(p.getPostTitle());
                b3.setJingpin_jiangshi(p.getPostSource());
                b3.setJingpin_jishu(p.getAudioCount() + " \u182a\u1826\u182f\u1826\u182d");
                b3.setJingpin_jiage(price);
            }
        }


    }

}
