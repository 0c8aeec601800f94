/*
 * Turns a list of ItemNews into RecyclerView rows, picking one of several layouts per item and
 * filling it according to four display flags fixed at construction. getItemViewType maps each item
 * to a type number, onCreateViewHolder inflates the layout for that number, and convert fills the
 * row. convert also tags the row and its delete button with the item, so the single onClick can
 * read them back. A delete tap saves the row's data index in mPosition and opens a
 * NewsDelPopupWindow; when that popup calls onSuccess, the adapter removes that index, saves the
 * shorter list and notifies the RecyclerView. mPosition is the only link between the tap and the
 * later callback, and headerCount shifts data indexes to adapter positions for those
 * notifications.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.user.NewsDelPopupWindow;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class NewsRAdapter extends IFRBaseRecyclerAdapter<ItemNews> implements View.OnClickListener ,NewsDelPopupWindow.OnNewsItemDelClickListener{

    private Context mContext;
    /**
     * When false, only the row at position 0 hides its top_line and every other row shows it; when
     * true, top_line is never touched.
     */
    private boolean isShowTopLine = true; //是否显示顶部的分割线
    /**
     * When false, titles and source text are set to opaque white (0xffffffff) and the avatar is
     * hidden; for types 5, 6 and 7 only the text colours change.
     */
    private boolean isTextBlack = true;
    /**
     * When true, rows show the item's member nick and headface; when false they show getSource()
     * and hide ll_broader if it is empty or null. Types 5, 6 and 7 ignore this flag.
     */
    private boolean isShowBroder = true;
    /**
     * Decides whether rl_del is shown and wired to onClick; rows of type -2 are left alone either
     * way.
     */
    private boolean isShowDel = true;//是否显示删除按钮

    private DisplayImageOptions options;
    private  DisplayImageOptions headoptions;

    /**
     * Fixed heights computed once with integer division from AppContext.width, e.g. 1080 gives 360
     * for type 4 rows and 540 for types 5, 6 and 7.
     */
    private int tujiHeight = AppContext.width/3;
    private int zhiboHeight = AppContext.width/2;

    /**
     * Count of rows ahead of the data, added to data indexes in removeItem's notifications; stays
     * 0 until setSourceData sets it.
     */
    private int headerCount;

    /**
     * Passed on to ItemOpenContext.openContext when a row is tapped.
     */
    private int mAction;
    /**
     * Data index of the row whose delete button was tapped last; onSuccess reads it once the popup
     * reports back.
     */
    private int mPosition;// 文章位置
    /**
     * Anchor for showAtLocation of the delete popup; only the second constructor sets it.
     */
    private View view;
    private NewsDelPopupWindow popupWindow;
    private int loadsize;
    /**
     * Holder of the row bound most recently, overwritten by each convert call and used by
     * releaseImageView.
     */
    private IFRecyViewHolder mHolder;

    /**
     *
     * @param context
     * @param listItems  显示的数据
     * @param isShowTopLine 主要是第一张图下面有没有 分割线
     * @param isTextBlack  判断图片上是否有文字
     * @param isShowBroder 判断是不是要显示粉丝头条来源
     * @param isShowDel   是否显示删除按钮
     */
    public NewsRAdapter(Context context, List<ItemNews> listItems,
                        boolean isShowTopLine, boolean isTextBlack, boolean isShowBroder, boolean isShowDel,int action) {
        // Uses the base class's two-argument form; view and loadsize keep their default values.
        super(context, listItems);

        options = DisplayOptionsUtil.getDefaultOptions();
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();

        this.isShowTopLine = isShowTopLine;
        this.isTextBlack = isTextBlack;
        this.isShowBroder = isShowBroder;
        this.isShowDel = isShowDel;
        this.mContext = context;
        this.mAction = action;
    }

    /**
     * @param context
     * @param listItems
     * @param isShowTopLine
     * @param isTextBlack
     * @param isShowBroder
     * @param view  判断是就是个视图给当前的父布局用来作为弹出框弹出的位置依据
     * @param loadsize //判断是发现界面过来的吗
     */
    public NewsRAdapter(Context context, List<ItemNews> listItems,
                        boolean isShowTopLine, boolean isTextBlack, boolean isShowBroder, boolean isShowDel,
                        View view,int loadsize,int action) {
        // The base class receives whether loadsize is zero as its third argument.
        super(context, listItems,loadsize == 0);

        options = DisplayOptionsUtil.getDefaultOptions();

        this.isShowTopLine = isShowTopLine;
        this.isTextBlack = isTextBlack;
        this.isShowBroder = isShowBroder;
        this.isShowDel = isShowDel;
        this.mContext = context;
        this.view = view;
        this.headoptions = DisplayOptionsUtil.getHeadfaceOptions();
        this.loadsize = loadsize;
        this.mAction = action;
    }

    /**
     * Stores the given list itself as mDatas and resets headerCount, then redraws every row.
     */
    public void setSourceData(int headerCount,List<ItemNews> datas){
        mDatas = datas;
        this.headerCount = headerCount;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        ItemNews t = getItem(position);
        // Starts from type_id; an item with issole 1 becomes type 7 unless its type_id is 4, e.g.
        // type_id 1 with issole 1 gives 7, while type_id 4 with issole 1 stays 4. convert calls
        // this again, so binding follows the same rule as layout choice.
        int type = t.getType_id(); //拿到类型

        //  7 独家 11漫画， 12 小说

        // 拿到独家
        if (t.getIssole() == 1 && type !=4){
            type = 7;
        }

        return type;

    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Several types share a layout: 1, 11 and 12 use item_news_recommend, 3, 8 and 9 use
        // item_vague_img, and 5 and 6 use item_news_live, so convert sets only views present in
        // the shared layout.
        switch (viewType) {

            case 1:
            case 11:
            case 12:
                view = mInflater.inflate(R.layout.item_news_recommend, null);
                break;
            case 3:
            case 8:
            case 9:
                view = mInflater.inflate(R.layout.item_vague_img, null);
                break;
            case 4:
                view =mInflater.inflate(R.layout.item_newsr_tuji, null);
                break;
            case 5:
            case 6:
                view = mInflater.inflate(R.layout.item_news_live, null);
                break;
            case 7:
                view =mInflater.inflate(R.layout.item_news_dujia, null);
                break;
            case 10:
                 view = mInflater.inflate(R.layout.item_news_noimg_recommend, null);
                break;
            case -2:
                view = mInflater.inflate(R.layout.record_view, null);
                break;

        }

        return new RVHolder(view,mContext);
    }

    /**
     * Acts only on mHolder, the row bound last; rows bound earlier are not touched. The ids come
     * from several layouts, so which of them exist depends on that row's type.
     */
    public void releaseImageView(){
        if (mHolder != null){
            Logger.i("releaseImageView");
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv));
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv_dujia));
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv_img_one));
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv_img_two));
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv_img_three));
            mHolder.releaseImageView(mHolder.getImageView(R.id.iv_zhibo));
        }
    }

    @Override
	public void convert(IFRecyViewHolder holder, ItemNews t,final int position) {
        // Recorded on every bind so that releaseImageView reaches the latest row.
        mHolder = holder;
        List<String> imgList = t.images;
        // Recomputed from position rather than taken from t, so the case chosen matches the layout
        // inflated for this row.
        int type = getItemViewType(position);
        //  7 独家 11漫画， 12 小说
        switch (type) {
            // 普通新闻item 传参1
            case 1:
                holder.setText(R.id.tv_title, t.title.trim())
                        .setImageUrl(R.id.iv_common, t.image, options);

                // Nothing sets these back when isTextBlack is true, which is safe to rely on only
                // because the flag never changes after construction.
                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_title, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);
                }

                // Source line: the member's nick and avatar when isShowBroder, otherwise the
                // item's source text with ll_broader hidden when it is empty. The same block
                // repeats for types 10, 11, 12, 4, 3, 8 and 9.
                if (isShowBroder) {
                    holder.setImageUrl(R.id.boaderface, t.member.headface, headoptions)
                            .setText(R.id.tv_broader, t.member.nick);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                // top_line is set both ways because holders are recycled: a holder first bound at
                // position 0 and reused lower down would otherwise keep it hidden.
                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line,false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                break;
            // 普通无图新闻item 传参10
            case 10:

                // Type 10 uses the no-image layout, so it binds only text and the source line,
                // with no main picture.
                if (isShowBroder) {
                    holder.setText(R.id.tv_broader, t.member.nick)
                            .setImageUrl(R.id.boaderface, t.member.headface, headoptions);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_title, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);
                }

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line,false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                holder.setText(R.id.tv_title, t.title);

                break;
            // 漫画 11
            case 11:
                holder.setText(R.id.tv_title, t.title);

                if (isShowBroder) {
                    holder.setText(R.id.tv_broader, t.member.nick)
                            .setImageUrl(R.id.boaderface, t.member.headface, headoptions);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_title, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);
                }

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line, false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                // Types 11 and 12 differ only in the mark drawn on img_live_logo, cartoon_mark
                // here and fiction_mark below.
                holder.setImageUrl(R.id.iv_common, t.image, options)
                        .setText(R.id.tv_title, t.title)
                        .setImageResource(R.id.img_live_logo, R.drawable.cartoon_mark);

                break;
                // 小说呀
            case 12:
                holder.setText(R.id.tv_title, t.title);

                if (isShowBroder) {
                    holder.setText(R.id.tv_broader, t.member.nick)
                            .setImageUrl(R.id.boaderface, t.member.headface, headoptions);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_title, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);
                }

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line, false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                holder.setImageUrl(R.id.iv_common, t.image, options)
                        .setText(R.id.tv_title, t.title)
                        .setImageResource(R.id.img_live_logo, R.drawable.fiction_mark);

                break;
               // 图集
            case 4:
                holder.setImageResource(R.id.img_live_logo, R.drawable.images_logo)
                        .setText(R.id.tv_tuji_title1, t.title.trim());

                // All three slots are filled from whatever images exist: one image fills all
                // three, two give first, second, first, and three or more use the first three. A
                // null or empty list sets no slot.
                if (imgList != null && !imgList.isEmpty()) {
                    String imageOne = imgList.get(0);
                    if (imgList.size() == 1) {
                        holder.setImageUrl(R.id.iv_tuji_one, imageOne, options)
                                .setImageUrl(R.id.iv_tuji_two, imageOne, options)
                                .setImageUrl(R.id.iv_tuji_three, imageOne, options);

                    }else if(imgList.size() == 2) {
                        holder.setImageUrl(R.id.iv_tuji_one, imageOne, options)
                                .setImageUrl(R.id.iv_tuji_two, imgList.get(1), options)
                                .setImageUrl(R.id.iv_tuji_three, imageOne, options);

                    }else {
                        holder.setImageUrl(R.id.iv_tuji_one, imageOne, options)
                                .setImageUrl(R.id.iv_tuji_two, imgList.get(1), options)
                                .setImageUrl(R.id.iv_tuji_three, imgList.get(2), options);
                    }
                }

                if (isShowBroder) {
                    holder.setText(R.id.tv_broader, t.member.nick)
                            .setImageUrl(R.id.boaderface, t.member.headface, headoptions);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_tuji_title1, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);
                }

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line,false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                // ll_tuji gets tujiHeight on each bind, e.g. 360 when AppContext.width is 1080.
                ViewGroup.LayoutParams tuParams = holder.getLayoutParams(R.id.ll_tuji);
                tuParams.height = tujiHeight;
                holder.setLayoutParams(R.id.ll_tuji, tuParams);

                break;

            case 3:
            case 8:
            case 9:
                if (isShowBroder) {
                    holder.setText(R.id.tv_broader, t.member.nick)
                            .setImageUrl(R.id.boaderface, t.member.headface, headoptions);
                }else {
                    String source = t.getSource();
                    if (TextUtils.isEmpty(source)) {
                        holder.setVisible(R.id.ll_broader, false);
                    }else {
                        holder.setVisible(R.id.ll_broader, true)
                                .setText(R.id.tv_broader, source);
                    }
                }

                if (!isTextBlack) {
                    holder.setVisible(R.id.boaderface, false)
                            .setTextColor(R.id.tv_title, 0xffffffff)
                            .setTextColor(R.id.tv_broader, 0xffffffff);

                }

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line,false);
                    }else {
                        holder.setVisible(R.id.top_line,true);
                    }
                }

                holder.setText(R.id.tv_title, t.title.trim() )
                        .setImageUrl(R.id.iv_center_main, t.image, options);
                // Types 3, 8 and 9 share one binding and all draw video_logo.
                holder.setImageResource(R.id.img_live_logo, R.drawable.video_logo);


                break;
                //直播  想聊
            case 5:
            case 6:
                // The time label shows endtime formatted as yyyy-MM-dd HH:mm after a fixed prefix,
                // and browsenum fills the heat text; types 5 and 6 bind identically.
                holder.setText(R.id.tv_title_zhibo, t.title.trim())
                        .setText(R.id.tv_zhibo_heat, t.browsenum)
                        .setText(R.id.tv_zhibo_time, "直播时间：" + DateUtils.formatStringTimeToDate(t.endtime, "yyyy-MM-dd HH:mm"));

                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line, false);
                    }else {
                        holder.setVisible(R.id.top_line, true);
                    }
                }

                if (!isTextBlack) {
                    holder.setTextColor(R.id.tv_title_zhibo,0xffffffff)
                           .setTextColor(R.id.tv_zhibo_heat,0xffffffff)
                           .setTextColor(R.id.tv_zhibo_time,0xffffffff);
                }

                // rl_zhibo gets zhiboHeight, half of AppContext.width, e.g. 540 for 1080.
                ViewGroup.LayoutParams params = holder.getLayoutParams(R.id.rl_zhibo);
                params.height = zhiboHeight;
                holder.setLayoutParams(R.id.rl_zhibo, params);

                // Only the first image is shown; with no images iv_zhibo is not set.
                if (imgList != null && !imgList.isEmpty()) {
                    holder.setImageUrl(R.id.iv_zhibo, imgList.get(0), options);
                }
                break;

                // 独家
            case 7:
                // Type 7 has no source line, so isShowBroder plays no part here.
                if (!isShowTopLine) {
                    if (position == 0) {
                        holder.setVisible(R.id.top_line, false);
                    }else {
                        holder.setVisible(R.id.top_line, true);
                    }
                }
                if (!isTextBlack) {
                    holder.setTextColor(R.id.tv_title_dujia, 0xffffffff)
                            .setTextColor(R.id.tv_hot_dujia, 0xffffffff);
                }
                // Uses zhiboHeight as well, so these rows match types 5 and 6 in height.
                ViewGroup.LayoutParams paramsDujia = holder.getLayoutParams(R.id.rl_dujia);
                paramsDujia.height = zhiboHeight;
                holder.setLayoutParams(R.id.rl_dujia,paramsDujia)
                        .setText(R.id.tv_title_dujia, t.title)
                        .setText(R.id.tv_hot_dujia, t.browsenum);

                if (imgList != null && !imgList.isEmpty()) {
                    holder.setImageUrl(R.id.iv_dujia, imgList.get(0), options);
                }

                break;
            default:
                break;
        }

        View convertView = holder.getConvertView();
        // The ic_launcher resource id serves only as a tag key; onClick's default branch reads the
        // item back with the same key.
        convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher,t);
        convertView.setOnClickListener(this);

        // Rows of type -2 skip the delete button block entirely.
        if (type != -2){
            if (isShowDel) {
                RelativeLayout rl = holder.getRelativeLayout(R.id.rl_del);
                // The button carries the item under aid_anim and its data index under ic_launcher,
                // both read in onClick. The index is fixed at bind time, which is why removeItem
                // rebinds the rows after a removal.
                rl.setTag(R.drawable.aid_anim,t);
                rl.setTag(io.vov.vitamio.R.drawable.ic_launcher,position);
                holder.setVisible(R.id.rl_del,true)
                        .setOnClickListener(R.id.rl_del, this);
            } else {
                holder.setVisible(R.id.rl_del,false);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Taps on rl_del open the delete popup; any other id is treated as a whole-row tap and
        // must carry an ItemNews under the ic_launcher key.
        switch (v.getId()) {
            case R.id.rl_del:
                ItemNews t = (ItemNews) v.getTag(R.drawable.aid_anim);
                // Saved for onSuccess, because the popup's callback reports only a result and not
                // which row it was for.
                mPosition = (int) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                popupWindow = new NewsDelPopupWindow(mContext,this,t.articleid);
                // Centred on screen, positioned relative to view.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            default:
                ItemNews itemNews = (ItemNews) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                // intentType is set to 0 on the item object itself before it is opened.
                itemNews.intentType = 0;
                new ItemOpenContext().openContext(mContext, itemNews, mAction);
                break;
        }

    }

    public void removeItem(int position) {
        // Provides the user id that keys the saved home list.
        UserInfo mInfo = new UserInfo(mContext);
        List<ItemNews> source=getSource();
        // Nothing happens for a null or empty list or for a position at or beyond its size, e.g.
        // with 5 items position 5 is ignored.
        if (source!=null&&source.size()>0&&position<source.size()){
            source.remove(position);
            // The shortened list is saved as JSON under the user's id.
            InfoConfig.putHomeJson(mContext,mInfo.getId(),GsonUtils.toJson(source));
            // Converts the data index to an adapter position, e.g. headerCount 1 and position 2
            // notify a removal at 3.
            notifyItemRemoved(headerCount+position);
            // Rebinding from headerCount over the remaining items refreshes the index tags on the
            // delete buttons, which would otherwise point one row too far for each item after the
            // removed one.
            notifyItemRangeChanged(headerCount, source.size());
        }
    }

    @Override
    public void onSuccess(int result, String msg) {
        // Only result 1 removes the row; the message and dismissal happen for any result.
        if (result==1){
            removeItem(mPosition);
        }
        DialogUtil.getInstance().makeToast(mContext,msg);
        popupWindow.dismiss();
    }

    @Override
    public void onFailure(String error_msg) {
        // The list is left unchanged; only the error is shown and the popup closed.
        DialogUtil.getInstance().makeToast(mContext,error_msg);
        popupWindow.dismiss();
    }
}
