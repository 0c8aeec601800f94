/*
 * Binds a mixed feed of news items and native express ad views to a RecyclerView. getItemViewType
 * returns a fixed code for ad views and the item's flag otherwise, and that code picks the layout.
 * onCreateViewHolder inflates and sizes the layout, then convert fills it and wires clicks. Item
 * taps open a detail screen by type, avatar taps open the author's page, and the like button sends
 * a dig request whose success triggers a payload-only rebind through onBindViewHolder. The
 * userFrom code chooses between top and recommend badges and turns off avatar links on the user
 * page.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonNewsItem;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDetailActivity;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDirectoryActivity;
import com.peldaro.ifensiapp.ui.initial.NewsFragment;
import com.peldaro.ifensiapp.ui.news.GalleryNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.ImgNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.VideoNewsDetailActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻适配器
 */
public class NewsAdapter extends IFBaseRecyclerAdapter<Object> {

    /**
     * Caller-supplied source code: 3 sets isFromUserPage and 5 sets isFromDiscover.
     */
    private int userFrom;
    private boolean isFromUserPage;
    private boolean isFromDiscover;
    /**
     * Badge background and text color are picked once in the constructor: the recommend style on
     * discover, the top style elsewhere.
     */
    private int itemTopBg;
    private int itemTopColor;
    /**
     * Type of the row above the one bound most recently; it is rewritten on every convert call
     * with position above zero.
     */
    public int previewType = -1;
    /**
     * Image area height: three quarters of screen width, dividing first, so a 1080-wide screen
     * gives 1080 / 4 * 3 = 810.
     */
    private int imgHeight = AppContext.width / 4 * 3;
    private final Resources resources;

    public NewsAdapter(Context context, List<Object> datas, int userFrom) {
        super(context, datas);
        setHasStableIds(true);
        this.userFrom = userFrom;
        isFromUserPage = userFrom == 3;
        isFromDiscover = userFrom == 5;
        resources = context.getResources();
        itemTopBg = isFromDiscover ? R.drawable.item_recommend_bg : R.drawable.item_top_bg;
        itemTopColor = isFromDiscover ? R.color.f5a623 : R.color.red_ff86b9;
    }

    /**
     * Optional; when set, ad rows record their list positions into its map.
     */
    private NewsFragment newsFragment;

    public NewsAdapter(Context context, List<Object> datas, int userFrom, NewsFragment newsFragment) {
        this(context, datas, userFrom);
        this.newsFragment = newsFragment;
    }

    @Override
    public void onBindViewHolder(RVHolder holder, int position, List<Object> payloads) {
        // A payload comes only from the like callback, which passes the news item itself; without
        // one the row is fully rebound.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is used; it refreshes the like count and heart state without
            // reloading images or listeners.
            JsonNewsItem news = (JsonNewsItem) payloads.get(0);
            if (news == null)
                return;
            holder.getViewHolder()
                    .setText(R.id.tv_news_time, news.heartCount)
                    .setSelected(R.id.iv_news_dig, news.getIsHeart());
        }

    }

    @Override
    public void convert(IFRecyViewHolder raHolder, final Object item, final int position) {
        final int type = getItemViewType(position);

        // Type 10010 rows carry only fixed header text, and they return before any casts, tags or
        // listeners below.
        if (type == 10010) {
            raHolder.setText(R.id.tv_history_time, "今天明天");
            return;
        }

        // The first row gets a top separator except on discover; a later row gets one only when
        // the row above is type 3, 13 or 15. For example, a type 1 row after a type 13 row shows
        // it. Only types 1, 4 and 14 apply this value, and cartoon rows use their own first-row
        // rule.
        boolean needSeperator = (!isFromDiscover && position == 0);

        if (position > 0) {
            previewType = getItemViewType(position - 1);
            if (previewType == 3 || previewType == 13 || previewType == 15) {
                needSeperator = true;
            } else {
                needSeperator = false;
            }
        }
        switch (type) {
            case 3:
                // Video rows use the video placeholder; the badge shows the recommend flag on
                // discover and the top flag elsewhere.
                JsonNewsItem news = (JsonNewsItem) item;
                raHolder
                        .setImageUrl(R.id.iv_news_img, news.thumb, R.drawable.default_video)
                        .setText(R.id.tv_news_author, news.username)
                        .setText(R.id.tv_news_title, news.title)
                        .setVisible(R.id.tv_news_top, isFromDiscover ? news.getIsRecommend() : news.getIsTop())
                        .setBackgroundRes(R.id.tv_news_top, itemTopBg)
                        .setTextColorRes(R.id.tv_news_top, itemTopColor)
                        .setText(R.id.tv_news_time, news.timestr)
                        .setGlideImageHeaderUrl(R.id.riv_news_author, news.headface);
                break;

            case 1:

                JsonNewsItem news2 = (JsonNewsItem) item;
                raHolder
                        .setImageUrl(R.id.iv_news_img, news2.thumb, R.drawable.default_img)
                        .setText(R.id.tv_news_author, news2.username)
                        .setText(R.id.tv_news_title, news2.title)
                        .setVisible(R.id.top_seperator, needSeperator)
                        .setVisible(R.id.tv_news_top, isFromDiscover ? news2.getIsRecommend() : news2.getIsTop())
                        .setBackgroundRes(R.id.tv_news_top, itemTopBg)
                        .setTextColorRes(R.id.tv_news_top, itemTopColor)
                        .setText(R.id.tv_news_time, news2.timestr)
                        .setGlideImageHeaderUrl(R.id.riv_news_author, news2.headface);
                break;

            case 4:
                JsonNewsItem news3 = (JsonNewsItem) item;
                // Up to three thumbnails fill the fixed slots in order, and slots past the list
                // size become invisible so a recycled row drops old images. With two images, the
                // third slot is hidden. A null imageList leaves all slots untouched.
                List<ImageView> images = new ArrayList<>();
                images.add(raHolder.getImageView(R.id.iv_news_imgone));
                images.add(raHolder.getImageView(R.id.iv_news_imgtwo));
                images.add(raHolder.getImageView(R.id.iv_news_imgthree));
                List<ImageBean> imgList = news3.imageList;
                if (imgList != null) {
                    for (int i = 0; i < images.size(); i++) {
                        if (i >= imgList.size()) {
                            images.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            images.get(i).setVisibility(View.VISIBLE);
                            raHolder.setImageUrl(images.get(i), imgList.get(i).url, R.drawable.default_img);
                        }
                    }
                }

                raHolder
                        .setText(R.id.tv_news_author, news3.username)
                        .setText(R.id.tv_news_title, news3.title)
                        .setVisible(R.id.top_seperator, needSeperator)
                        .setVisible(R.id.tv_news_top, isFromDiscover ? news3.getIsRecommend() : news3.getIsTop())
                        .setBackgroundRes(R.id.tv_news_top, itemTopBg)
                        .setTextColorRes(R.id.tv_news_top, itemTopColor)
                        .setText(R.id.tv_news_time, news3.timestr)
                        .setGlideImageHeaderUrl(R.id.riv_news_author, news3.headface);
                break;

            case 11:
            case 15:
                // Cartoon rows use the cover, show the like count in the time field, and hide the
                // generic badge in favor of the cartoon badge. The directory button carries
                // manhuaid as its tag; a null tag becomes an empty id on click.
                JsonNewsItem news4 = (JsonNewsItem) item;
                raHolder
                        .setImageUrl(R.id.iv_news_img, news4.cover, R.drawable.default_cartoon)
                        .setText(R.id.tv_news_author, news4.username)
                        .setText(R.id.tv_news_title, news4.title)
                        .setText(R.id.tv_cartoon_author, "作者 : " + news4.author)
                        .setText(R.id.tv_news_time, news4.heartCount)

                        .setVisible(R.id.tv_cartoon_top, isFromDiscover ? news4.getIsRecommend() : news4.getIsTop())
                        .setBackgroundRes(R.id.tv_cartoon_top, itemTopBg)
                        .setTextColorRes(R.id.tv_cartoon_top, itemTopColor)
                        .setVisible(R.id.tv_news_top, false)
                        .setVisible(R.id.top_seperator, (!isFromDiscover && position == 0))
                        .setGlideImageHeaderUrl(R.id.riv_news_author, news4.headface)
                        .setSelected(R.id.iv_news_dig, news4.getIsHeart())
                        .setTag(R.id.tv_cartoon_all, news4.manhuaid)
                        .setOnClickListener(R.id.tv_cartoon_all, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Object tag = view.getTag();
                                if (tag == null)
                                    tag = "";
                                Intent intent = new Intent(mContext, CartoonDirectoryActivity.class);
                                intent.putExtra("cartoon_id", tag.toString());
                                mContext.startActivity(intent);
                            }
                        });
                // With a last chapter, the image area opens that chapter's detail by its
                // articleid. Without one, the text, tag and listener are cleared so a recycled row
                // keeps no earlier link.
                JsonNewsItem.LastChapter lastChapter = news4.lastChapter;
                if (lastChapter != null) {
                    raHolder.setText(R.id.tv_cartoon_chapter, lastChapter.chapter_name)
                            .setTag(R.id.rl_news_img, lastChapter.articleid)
                            .setOnClickListener(R.id.rl_news_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Object tag = view.getTag();
                                    if (tag == null)
                                        tag = "";
                                    Intent intent = new Intent(mContext, CartoonDetailActivity.class);
                                    intent.putExtra("cartoon_id", tag.toString());
                                    mContext.startActivity(intent);
                                }
                            });
                } else {
                    raHolder.setText(R.id.tv_cartoon_chapter, "")
                            .setTag(R.id.rl_news_img, (Object) null)
                            .setOnClickListener(R.id.rl_news_img, (View.OnClickListener) null);
                }
                break;

            case 13:
                // Type 13 rows show the source author and time in their own fields, and the like
                // count in the time field.
                JsonNewsItem news5 = (JsonNewsItem) item;
                raHolder
                        .setImageUrl(R.id.iv_news_img, news5.thumb, R.drawable.default_ad_ins)
                        .setText(R.id.tv_news_author, news5.username)
                        .setText(R.id.tv_ins_author, news5.source_author)
                        .setText(R.id.tv_ins_time, news5.timestr)
                        .setText(R.id.tv_news_time, news5.heartCount)

                        .setVisible(R.id.tv_news_top, isFromDiscover ? news5.getIsRecommend() : news5.getIsTop())
                        .setBackgroundRes(R.id.tv_news_top, itemTopBg)
                        .setTextColorRes(R.id.tv_news_top, itemTopColor)
                        .setSelected(R.id.iv_news_dig, news5.getIsHeart())
                        .setGlideImageHeaderUrl(R.id.riv_news_author, news5.headface);
                break;

            case 14:
                // Type 14 rows show only a title, thumb and time, with no badge or author.
                JsonNewsItem ad = (JsonNewsItem) item;
                raHolder
                        .setImageUrl(R.id.iv_news_img, ad.thumb, R.drawable.default_ad_ins)
                        .setText(R.id.tv_news_title, ad.title)
                        .setVisible(R.id.top_seperator, needSeperator)
                        .setText(R.id.tv_news_time, ad.timestr);
                break;
            case 10086:
                // Ad views are list items themselves; the map lets the fragment find each ad's row
                // later.
                NativeExpressADView ad1 = (NativeExpressADView) item;
                if (newsFragment != null)
                    newsFragment.mAdViewPositionMap.put(ad1, position); // 把每个广告在列表中位置记录下来
                ViewGroup expressAdContainerView = (ViewGroup) raHolder.get(R.id.express_ad_container);
                // 容器里已是该广告时无需重新添加
                if (expressAdContainerView.getChildCount() > 0
                        && expressAdContainerView.getChildAt(0) == ad1) {
                    break;
                }
                // 将 ADView 加入到父容器
                if (expressAdContainerView.getChildCount() > 0) {
                    expressAdContainerView.removeAllViews();
                }
                // A view can have only one parent, so the ad is detached from any earlier
                // container; addView would throw otherwise.
                if (ad1.getParent() != null) {
                    ((ViewGroup) ad1.getParent()).removeView(ad1);
                }
                expressAdContainerView.addView(ad1);
                // 渲染广告
                ad1.render();
                break;
            default:
                break;
        }

        // Ad rows skip the shared wiring below, which casts every item to JsonNewsItem.
        if (type == 10086)
            return;

        // The like button keeps its bind-time position; a click reads the item there and requests
        // the opposite of its current heart state.
        raHolder.setTag(R.id.rl_news_dig, position)
                .setOnClickListener(R.id.rl_news_dig, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int position = (int) view.getTag();
                        final JsonNewsItem jsonNewsItem = (JsonNewsItem) getItem(position);
                        if (jsonNewsItem == null)
                            return;

                        final boolean isDig = jsonNewsItem.getIsHeart();
                        CommonRequest.getInstance()
                                .digOrUndig(
                                        (IFBaseActivity) mContext,
                                        true,
                                        !isDig,
                                        jsonNewsItem.articleid,
                                        jsonNewsItem.manhuaid,
                                        new CommonRequest.OnSuccessListener() {
                                            @Override
                                            public void onSuccess(CommonResult result) {
                                                // The count comes from the server result and the
                                                // flag is flipped locally to "1" or "0". The item is
                                                // then found by identity rather than by stored
                                                // position, since rows may move while the request
                                                // runs, and nothing happens if it has left the list.
                                                // The item, passed as payload, reaches the payload
                                                // branch of onBindViewHolder.
                                                jsonNewsItem.heartCount = result.heartCount;
                                                jsonNewsItem.isHeart = isDig ? "0" : "1";
                                                int current = -1;
                                                for (int i = 0; i < mDatas.size(); i++)
                                                    if (mDatas.get(i) == jsonNewsItem) current = i;
                                                if (current < 0)
                                                    return;
                                                mDatas.set(current, jsonNewsItem);
                                                notifyItemChanged(current, jsonNewsItem);
                                            }
                                        });
                    }
                });
        // The article id is stored under a resource-id tag key, which keyed tags require; the row
        // click handler reads it back.
        raHolder.getConvertView()
                .setTag(R.drawable.app_icon, ((JsonNewsItem) item).articleid);
        raHolder.getConvertView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows of types 11, 13, 14 and 15 don't open on tap. Types 3, 4 and 1 open
                        // video, gallery and image detail with the article id, and any other type
                        // does nothing.
                        if (type == 11
                                || type == 14
                                || type == 15
                                || type == 13)
                            return;

                        String id = (String) view.getTag(R.drawable.app_icon);
                        if (type == 3) {
                            Intent intent = new Intent(mContext, VideoNewsDetailActivity.class);
                            intent.putExtra("intent_id", id);
                            mContext.startActivity(intent);
                        } else if (type == 4) {
                            Intent intent = new Intent(mContext, GalleryNewsDetailActivity.class);
                            intent.putExtra("intent_id", id);
                            mContext.startActivity(intent);
                        } else if (type == 1) {
                            Intent intent = new Intent(mContext, ImgNewsDetailActivity.class);
                            intent.putExtra("intent_id", id);
                            mContext.startActivity(intent);
                        }
                    }
                });


        // Avatar links are off on the user page and skipped for layouts without an avatar; the
        // author's unique_id travels on the avatar's tag to the user page.
        if (isFromUserPage)
            return;
        final View view = raHolder.get(R.id.riv_news_author);
        if (view == null)
            return;
        view.setTag(R.drawable.app_icon, ((JsonNewsItem) item).unique_id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOpenContext.getInstance()
                        .intentToUserPage(mContext, view.getTag(R.drawable.app_icon));
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Anything other than an ad view must be a JsonNewsItem whose flag is its view type, so
        // 10010 rows come from that flag.
        if (getItem(position) instanceof NativeExpressADView)
            return 10086;
        else
            return ((JsonNewsItem) getItem(position)).getFlag();
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Image areas are set to imgHeight, or a third of it for gallery rows (810 / 3 = 270).
        // Cartoon and type 13 rows make the like area visible. Types without their own case,
        // including 1, use the normal news layout.
        LinearLayout.LayoutParams params;
        View view;
        switch (viewType) {
            case 10010:
                view = LayoutInflater.from(parent.getContext())

                        .inflate(R.layout.item_history_time, parent, false);
                return new RVHolder(view, mContext);

            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_news, parent, false);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);
                view.findViewById(R.id.rl_news_img)
                        .setLayoutParams(params);
                return new RVHolder(view, mContext);

            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_normal_news, parent, false);
                return new RVHolder(view, mContext);

            case 4:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_gallery_news, parent, false);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight / 3);
                view.findViewById(R.id.rl_news_img)
                        .setLayoutParams(params);
                return new RVHolder(view, mContext);

            case 11:
            case 15:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cartoon, parent, false);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);

                view.findViewById(R.id.rl_news_img)
                        .setLayoutParams(params);
                view.findViewById(R.id.rl_news_dig).setVisibility(View.VISIBLE);
                return new RVHolder(view, mContext);

            case 13:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ins, parent, false);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);

                view.findViewById(R.id.iv_news_img)
                        .setLayoutParams(params);
                view.findViewById(R.id.rl_news_dig).setVisibility(View.VISIBLE);
                return new RVHolder(view, mContext);

            case 14:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ad, parent, false);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);

                view.findViewById(R.id.iv_news_img)
                        .setLayoutParams(params);
                return new RVHolder(view, mContext);
            case 10086:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_gdt_ad, parent, false);
                return new RVHolder(view, mContext);
        }
    }

    /**
     * Converts a dimension resource to whole pixels through the resources saved in the
     * constructor.
     */
    private int getDiments(@DimenRes int dimenRes) {
        return resources.getDimensionPixelSize(dimenRes);
    }
}
