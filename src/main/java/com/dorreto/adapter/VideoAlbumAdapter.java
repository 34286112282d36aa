/*
 * Binds a grid of video thumbnails. Any entry that carries a native ad, or is flagged by
 * isiNativeAD, is shown as an ad card instead. Ordinary cells load a thumbnail from the video path
 * and, when showCount is set, mark cells whose count is non-zero. Ad cells take their title, call
 * to action and icon from a Facebook NativeAd or a DuNativeAd. When the entry holds no ad object,
 * they use adPromotion or built-in promotion text, and the icon opens a store link. Each cell
 * keeps its views in a ViewHolder stored as the view tag.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.text.overlay.R;
import com.dorreto.javabean.PtBannerAdBean;
import com.dorreto.javabean.VideoInfo;

import java.util.List;

public class VideoAlbumAdapter extends BaseAdapter {
    private List<VideoInfo> videos;
    private Context context;
    /**
     * When false, the selection frame and the count mark are not touched, so they stay as the
     * layout or an earlier bind left them.
     */
    private boolean showCount;
    private GridView gridView;
    /**
     * Optional promotion for flagged entries without an ad object; null selects the built-in text,
     * icon and link.
     */
    private PtBannerAdBean.AdPromotionsBean adPromotion;


    public VideoAlbumAdapter(List<VideoInfo> videos, Context context,GridView gridView,boolean showCount,PtBannerAdBean.AdPromotionsBean adPromotion) {
        this.videos = videos;
        this.context = context;
        this.gridView=gridView;
        this.showCount=showCount;
        this.adPromotion=adPromotion;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the holder most recently bound by getView, whatever position is asked for.
        return getHolder(position);
    }

    public ViewHolder getHolder(int i) {
        return holder;
    }



    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Shared field overwritten by every getView call, so listeners take their own holder from a
     * local copy.
     */
    private ViewHolder holder;

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.selectFrame = convertView.findViewById(R.id.video_select_frame);
            holder.countMark = (TextView) convertView.findViewById(R.id.video_count_mark);
            holder.adIcon=(ImageView)convertView.findViewById(R.id.album_ad_icon);
            holder.adTitle=(TextView)convertView.findViewById(R.id.album_ad_title);
            holder.adDesc=(TextView)convertView.findViewById(R.id.album_ad_desc);
            holder.adLayout=(RelativeLayout)convertView.findViewById(R.id.album_ad);
            holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.album_item);
            holder.adChoiceContainer=(LinearLayout)convertView.findViewById(R.id.album_ad_choice_contanier);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        final ViewHolder cellHolder = holder;
        // Forwards icon taps to adDesc, the view registered for interaction when the ad is a
        // Facebook NativeAd; the promotion branch below replaces this listener.
        holder.adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellHolder.adDesc.performClick();
            }
        });
        // A cell is ordinary only when it holds no ad object and is not flagged as a native ad
        // slot.
        if(videos.get(position).getNativeAd()==null&&!videos.get(position).isiNativeAD()) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            String string_path = videos.get(position).getPath();

            // override(300,300) asks Glide for a 300x300 decode, and skipMemoryCache keeps the
            // result out of Glide's memory cache.
            Glide.with(context)
                    .load(string_path)
                    .override(300,300)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(holder.photo);

            if (showCount) {
                // A count of 0 hides both the frame and the number; a count of 2 shows the frame
                // with "2".
                if (videos.get(position).getCount() != 0) {

                    holder.selectFrame.setVisibility(View.VISIBLE);
                    holder.countMark.setVisibility(View.VISIBLE);
                    holder.countMark.setText(videos.get(position).getCount()+"");
                } else {
                    holder.selectFrame.setVisibility(View.GONE);
                    holder.countMark.setVisibility(View.GONE);

                }
            }
        }else {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            // Only a Facebook ad shows an AdChoices view, so a recycled view drops the old one.
            holder.adChoiceContainer.removeAllViews();
            if(videos.get(position).getNativeAd()!=null) {
                // Any exception while filling the ad is logged and the card is left as far as it
                // got. This includes the cast failing when the object is neither ad type.
                try {
                    Object o = videos.get(position).getNativeAd();
                    if (o instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) o;
                        holder.adTitle.setText(nativeAd.getAdTitle());
                        holder.adDesc.setText(nativeAd.getAdCallToAction());
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.adIcon);
                        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                        holder.adChoiceContainer.addView(adChoicesView);
                        // A Facebook ad registers only its call-to-action text for clicks, while a
                        // DuNativeAd registers the whole ad layout.
                        nativeAd.registerViewForInteraction(holder.adDesc);
                    } else {
                        DuNativeAd nativeAd = (DuNativeAd) o;
                        holder.adTitle.setText(nativeAd.getTitle());
                        holder.adDesc.setText(nativeAd.getCallToAction());
                        Glide.with(context)
                                .load(nativeAd.getIconUrl())
                                .override(300, 300)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(holder.adIcon);
                        nativeAd.registerViewForInteraction(holder.adLayout);

                    }
                } catch (Exception e) {
                    Log.e("text", "e" + e.getMessage());
                }
            }else {
                // Flagged entries without an ad object show a promotion, and only these get the
                // store-link listener below.
                if(adPromotion!=null){
                    Glide.with(context).load(adPromotion.getAdAppIconURL()).into(holder.adIcon);
                    holder.adTitle.setText(adPromotion.getAdProductName());
                    holder.adDesc.setText(adPromotion.getAdPromotionDescription());
                }else {
                    Glide.with(context).load(Integer.valueOf(R.drawable.pt_promotion_pixel_icon)).into(holder.adIcon);
                    holder.adTitle.setText("Star Coloring");
                    holder.adDesc.setText("Pixel Art Numbers Drawing");
                }
                holder.adIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri;
                        if(adPromotion!=null) {
                           // The stored download URL is trimmed of surrounding whitespace before
                           // parsing.
                           uri = Uri.parse(adPromotion.getAdDownloadURL().trim());
                        }else {
                           uri= Uri.parse("http://m.onelink.me/YOUR_LINK_ID".trim());
                        }
                        // The first attempt limits the view intent to the Play Store package; if
                        // starting it throws, the same URI goes to any handler.
                        try{
                            Intent intentStart = new Intent(Intent.ACTION_VIEW, uri);
                            intentStart.setPackage("com.android.vending");
                            context.startActivity(intentStart);
                        }catch (Exception e){
                            Intent intentStart = new Intent("android.intent.action.VIEW", uri);
                            context.startActivity(intentStart);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        View selectFrame;
        TextView countMark;
        ImageView adIcon;
        TextView adTitle;
        TextView adDesc;
        RelativeLayout adLayout;
        RelativeLayout itemLayout;
        LinearLayout adChoiceContainer;
    }
}
