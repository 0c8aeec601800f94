/*
 * A ViewPager adapter that renders each JsonFans record as a card whose layout, texts and click
 * targets depend on the record's type. When canLoop is set, getCount reports 300 copies of the
 * data, and toRealPosition folds any pager position back onto a list index with modulo.
 * instantiateItem builds a fresh card through getView for that index, tags it with the pager
 * position and adds it to the container. setViewPager must be called before the pager updates,
 * because finishUpdate and every card click read the pager. addAll replaces the data and triggers
 * a full rebuild of the pages.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.ui.fans.DiscoverActivity;
import com.peldaro.ifensiapp.ui.fans.FollowersActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.view.ClipViewPager;
import com.peldaro.ifensiapp.view.RecycleBin;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个支持和超过一屏的ViewPager相同的效果,切实可行的无限循环解决方案
 *
 */
public class ClipAdapter extends PagerAdapter implements View.OnClickListener {

    private  Context mContext;
    private  Resources resources;

    /**
     * Only scrapActiveViews is called on it here, on every data change; it is sized to
     * getViewTypeCount in the constructor.
     */
    private RecycleBin recycleBin = new RecycleBin();

    /**
     * Number of times the real list is repeated when looping, e.g. 4 records give a count of 1200.
     */
    private final  int MULTIPLE_COUNT = 300;

    private DisplayImageOptions headoptions;
    private DisplayImageOptions cardBgOptions = DisplayOptionsUtil.getCardOptions();

    /**
     * Selects between the repeated count and the plain list size in getCount, getFristItem and
     * toRealPosition's callers.
     */
    private boolean canLoop = false;

    private ClipViewPager viewPager;

    private List<JsonFans> mList;

    private ImageLoader mLoader = ImageLoader.getInstance();
    public ClipAdapter(Context mContext) {
        mList = new ArrayList<JsonFans>();
        this.mContext = mContext;
        resources = mContext.getResources();
        recycleBin.setViewTypeCount(getViewTypeCount());

        headoptions = DisplayOptionsUtil.getHeadfaceOptionsbylist();

    }

    /**
     * Replaces the current records rather than appending, then rebuilds every page through
     * notifyDataSetChanged.
     */
    public void addAll( List<JsonFans> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getRealCount(){
        return mList == null ? 0 : mList.size();
    }

    /**
     * 由于数据源有多个,所以滑动时,一组数据就变成了相同的若干组
     *
     */
    public int toRealPosition(int position){
        int realCount = getRealCount();
        if(realCount == 0)
            return 0;
        // With 4 records, pager position 10 maps to record 2; an empty list always maps to 0 so
        // callers never divide by zero.
        return position % realCount;
    }

    @Override
    public int getCount() {
        return  canLoop ? getRealCount() * MULTIPLE_COUNT : getRealCount();
    }

    public void setViewPager(ClipViewPager viewPager){
        this.viewPager = viewPager;
    }

    /**
     * After each pager update, the current item is moved away from the two edge positions without
     * animation. With canLoop and 4 records, position 0 becomes 4 and position 1199 becomes 3.
     * Without looping, the first position maps to 0 and the last to 3, so the item does not
     * change. An IllegalStateException from setCurrentItem is caught and ignored.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            position = getFristItem();
        } else if (position == getCount() -1) {
            position = getLastItem();
        }
        try {
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
        }
    }

    public int getFristItem(){
        return  canLoop ? getRealCount() : 0;
    }

    public int getLastItem(){
        return getRealCount() - 1;
    }

    /**
     * called when notifyDataSetChanged is being called.
     */
    @Override
    public void notifyDataSetChanged() {
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * The view is tagged with the raw pager position, while the data is read with the folded real
     * position.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        View view = null;
        view = getView(realPosition, view, container);
        view.setTag(position);
        container.addView(view);
        return view;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page after
     * notifyDataSetChanged, so cards always show the current list.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    /**
     * Check if this item view is associated with the item at position position.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {

        return view == object;
    }


    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Returns the record's own type field, so the position must be a real list index (0 to size
     * minus 1), not a pager position.
     */
    public int getItemViewType(int position) {
        JsonFans t = mList.get(position);
        return t.getType();
    }

    /**
     * create a new view
     */
    public View getView(final int position, View convertView, ViewGroup parent){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        int viewType = getItemViewType(position);
        final JsonFans itemDatas = mList.get(position);
        String headurl = itemDatas.getHeadface();
        View rootView;
        // Types 0, 3 and 4 use the ring layout. All other types use the stats layout with
        // experience, power and level.
        if(viewType==0||viewType==3||viewType==4){
            rootView = mInflater.inflate(R.layout.item_card_ring, null);
            TextView tv_more = (TextView) rootView.findViewById(R.id.tv_show_more);
            TextView tv_banner_title = (TextView) rootView.findViewById(R.id.tv_banner_title);
            ImageView iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
            ImageView iv_card_cover = (ImageView) rootView.findViewById(R.id.iv_card_cover);
            iv_card_cover.setImageResource(R.drawable.bg_ring_card);
            rootView.findViewById(R.id.rl_card_transparent).setBackgroundResource(R.drawable.bg_card_transparent);
            switch (viewType) {
                case 0:
                    tv_more.setText(resources.getString(R.string.ring_push));
                    tv_banner_title.setText(itemDatas.getNick());
                    iv_head.setImageResource(R.drawable.ic_head);
                    iv_head.setTag(itemDatas.getUnique_id());
                    iv_head.setOnClickListener(this);
                    mLoader.displayImage(headurl, iv_head, headoptions);
                    break;
                case 3:
                    iv_head.setImageResource(R.drawable.ic_ring_more);
                    tv_more.setText(resources.getString(R.string.ring_all));
                    // INVISIBLE keeps the title's space so the card layout does not shift.
                    setInVisible(tv_banner_title, false);
                    break;
                case 4:
                    iv_head.setImageResource(R.drawable.ic_ring_head);
                    tv_more.setText(resources.getString(R.string.ring_login));
                    tv_banner_title.setText(resources.getString(R.string.ring_login_hint));
                    break;
            }

        }
        else {
            rootView = mInflater.inflate(R.layout.item_card_ring_nomal, null);
            TextView tv_banner_title = (TextView) rootView.findViewById(R.id.tv_banner_title);
            TextView tv_num = (TextView) rootView.findViewById(R.id.tv_num);
            TextView tv_total = (TextView) rootView.findViewById(R.id.tv_total);
            TextView tv_energy = (TextView) rootView.findViewById(R.id.tv_energy);
            TextView tv_energy_total = (TextView) rootView.findViewById(R.id.tv_energy_total);
            TextView tv_club_level = (TextView) rootView.findViewById(R.id.tv_club_level);
            ImageView iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
            ImageView iv_donate = (ImageView) rootView.findViewById(R.id.iv_donate);
            iv_donate.setTag(itemDatas.getUnique_id());

            ImageView iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
            iv_head.setImageResource(R.drawable.ic_head);

            mLoader.displayImage(headurl, iv_head, headoptions);

            rootView.findViewById(R.id.rl_card_transparent).setBackgroundResource(R.drawable.bg_card_transparent);
            ImageView iv_card_cover = (ImageView) rootView.findViewById(R.id.iv_card_cover);
            iv_card_cover.setImageResource(R.drawable.bg_ring_card);

            tv_banner_title.setText(itemDatas.getNick());
            tv_num.setText(itemDatas.getExperience());
            tv_total.setText("/" + itemDatas.getExp());
            tv_energy.setText("" + itemDatas.getPower());
            tv_energy_total.setText("/" + itemDatas.getPower_max());
            int level = itemDatas.getIntegerLevel();
            String prefix = "";
            // Levels below 10 get a leading space before the label, e.g. level 7 shows " " + label
            // + "7", while level 12 shows label + "12".
            if (level < 10) {
                prefix = " ";
            }
            prefix += resources.getString(R.string.ring_level);
            tv_club_level.setText(prefix + level);
            // Only types 1 and 2 set the tag and donate icons here. Any other type reaching this
            // layout leaves both as the layout defines them.
            switch (viewType) {
                case 1:
                    iv_tag.setImageResource(R.drawable.members_me);
                    setInVisible(iv_donate, false);
                    setInVisible(iv_tag, true);
                    break;
                case 2:
                    // 捐献能量
                    iv_donate.setImageResource(R.drawable.ic_donate);
                    setInVisible(iv_donate, true);
                    setInVisible(iv_tag, false);
                    iv_donate.setOnClickListener(this);
                    break;
            }
        }
        final ImageView iv_card_bg = (ImageView) rootView.findViewById(R.id.iv_card_bg);
        // The head image is loaded a second time into the background view, and on success it is
        // replaced by a blurred copy from BitmapHelper.blur. If the load yields no bitmap,
        // whatever cardBgOptions shows stays in place.
        mLoader.displayImage(headurl, iv_card_bg, cardBgOptions, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage)
            {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadedImage!=null){
                    iv_card_bg.setImageBitmap(BitmapHelper.blur(loadedImage, 60, 1));
                }
            }

        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the pager's isCanClick flag is false. The record is
                // read again at click time, so it reflects whatever list holds that index then.
                if(viewPager.isCanClick){
                    JsonFans jsonFans = mList.get(position);
                    int type = jsonFans.getType();
                    Intent intent = null;
                    switch (type) {
                        case 0:
                            intent = new Intent(mContext, DiscoverActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case 1:
                        case 2:
                            intent = new Intent(mContext, BroaderInfoActivity.class);
                            intent.putExtra("unique_id", jsonFans.getUnique_id());
                            mContext.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(mContext, FollowersActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case 4:
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            break;
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Hides with INVISIBLE, keeping layout space, whereas setVisible below uses GONE, which
     * removes the space.
     */
    public void setInVisible(View v, boolean visible){
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVisible(View v, boolean visible){
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the head icon of type 0 cards and the donate icon of type 2 cards, both tagged with
     * the record's unique_id in getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head:
                if(v.getTag()!=null){
                    String uniqueid=v.getTag().toString();
                    if(!TextUtils.isEmpty(uniqueid)){
                        Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                        intent.putExtra("unique_id", uniqueid);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_donate:
                ((MainActivity)mContext).devoteEnergy(v.getTag().toString());
                break;
        }
    }

}
