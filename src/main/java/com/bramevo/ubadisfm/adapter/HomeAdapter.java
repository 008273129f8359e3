/*
 * Binds one HomeHot group to a home-screen row showing the group's name, a grid of up to six
 * ImageTextView tiles, and two controls that open CategoyListActivity for the group. Each click
 * handler parses the term id stored in its view's tag, saves it in Constants.fenlei_id and starts
 * the activity with the same id as the string extra term_id, using the context in Constants.MAIN.
 * convert first sets tile visibility from the post count, then fills each tile from the post at
 * the same position. A static counter shared by every HomeAdapter goes up once per convert call
 * and only feeds a log line.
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
import com.bramevo.ubadisfm.CategoyListActivity;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.view.ImageTextView;

import java.util.List;

public class HomeAdapter extends CommonAdapter<HomeHot> {

    /**
     * Static, so every instance shares one counter; it starts at 1, is never reset in this class
     * and is read only by the log in convert.
     */
    static int index = 1;
    /**
     * Holds the list size seen at construction; later changes to the list do not update it.
     */
    int count = 0;

    public HomeAdapter(Context context, List<HomeHot> datas, int layoutId) {
        super(context, datas, layoutId);
        // datas must not be null here, since its size is read at once.
        count = datas.size();

    }

    @Override
    public void convert(ViewHolder holder, HomeHot bean) {
        // Logs the shared counter before it is raised at the end of this call.
        Log.e("bean:", String.valueOf(index));
        holder.setText(R.id.home_item_title, bean.getName());
        ImageView more = (ImageView) holder.getView(R.id.more);
        more.setTag(bean.getTermId());
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView more = (ImageView) v;
                String term_id = more.getTag().toString();
                try {
                    // Parsing comes before fenlei_id is assigned, so a tag that is not an integer,
                    // such as abc, throws NumberFormatException, leaves fenlei_id unchanged and
                    // starts nothing, while a tag of 12 sets fenlei_id to 12 and sends the text
                    // 12.
                    int id = Integer.parseInt(term_id);
                    Constants.fenlei_id = id;
                    Intent intent = new Intent(Constants.MAIN, CategoyListActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("term_id", term_id);
                    intent.putExtras(mBundle);
                    Constants.MAIN.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout item_more = (LinearLayout) holder.getView(R.id.item_more);
        item_more.setTag(bean.getTermId());
        // Same steps as the icon's handler, so tapping either control gives the same result.
        item_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout more = (LinearLayout) v;
                String term_id = more.getTag().toString();
                try {
                    int id = Integer.parseInt(term_id);
                    Constants.fenlei_id = id;

                    Intent intent = new Intent(Constants.MAIN, CategoyListActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("term_id", term_id);
                    intent.putExtras(mBundle);
                    Constants.MAIN.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });

        // Positions map to tiles: 0 to 2 go to ImageTextView01 to 03, and 3 to 5 go to
        // ImageTextView011 to 033. Posts past the sixth are ignored, tiles past the last post hidden.
        int[] tiles = {R.id.ImageTextView01, R.id.ImageTextView02, R.id.ImageTextView03, R.id.ImageTextView011, R.id.ImageTextView022, R.id.ImageTextView033};
        // Example: with four posts, tiles 0 to 3 become visible and tiles 4 and 5 invisible; with
        // no posts all six are hidden.
        for (int i = 0; i < tiles.length; i++)
            holder.getView(tiles[i]).setVisibility(i < bean.getContent().size() ? View.VISIBLE : View.INVISIBLE);
        // Visibility is already settled above, so this loop only writes content; each index has
        // its own branch with a matching holder field and tile id.
        for (int i = 0; i < bean.getContent().size(); i++) {

            if (i == 0) {
                Post p = bean.getContent().get(i);
                // Adding an empty string turns a null URL into the text null.
                String url = p.getUrl() + "";
                // Content is written only when holder.img1 is null; the tile is then found by its
                // id, tagged with the URL, given the post id as work_id, sent the URL to load, and
                // titled with the post's subtitle.
                ImageTextView tile = holder.img1;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView01);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }
            // Positions 1 to 5 repeat the same steps, each with its own holder field, img2 through
            // img33, and its own tile id.
            if (i == 1) {
                Post p = bean.getContent().get(i);
                String url = p.getUrl() + "";
                ImageTextView tile = holder.img2;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView02);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }
            if (i == 2) {
                Post p = bean.getContent().get(i);
                String url = p.getUrl() + "";
                ImageTextView tile = holder.img3;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView03);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }
            if (i == 3) {
                Post p = bean.getContent().get(i);
                String url = p.getUrl() + "";
                ImageTextView tile = holder.img11;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView011);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }
            if (i == 4) {
                Post p = bean.getContent().get(i);
                String url = p.getUrl() + "";
                ImageTextView tile = holder.img22;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView022);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }
            // Last mapped position; any post after the sixth matches no branch.
            if (i == 5) {
                Post p = bean.getContent().get(i);
                String url = p.getUrl() + "";
                ImageTextView tile = holder.img33;
                if (tile == null) {
                    tile = (ImageTextView) holder.getView(R.id.ImageTextView033);
                    tile.setTag(url);
                    tile.work_id = p.getId();
                    tile.uploadImg(url);
                    tile.setTitle(p.getSubTitle());
                } else {
                    String tag = (String) tile.getTag();
                    if (tag != null) {
                        tag.equals(url);
                    }
                }

            }

        }


        // Raised once per convert call, after all tiles are handled.
        index++;
    }

}
