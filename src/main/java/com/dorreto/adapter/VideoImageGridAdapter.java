/*
 * Binds a grid of media from a list of VideoInfo, where each entry picks one of three tile kinds.
 * A null entry becomes a camera tile. An entry with a native ad object, or with its in-house ad
 * flag set, becomes an ad tile. Any other entry is a media thumbnail with a selection count. Ad
 * tiles fill from either a Facebook NativeAd or a DuNativeAd. Without an ad object, they fall back
 * to the promotion bean or a built-in promotion, whose icon opens a store link. Camera and media
 * taps report their position to OnImageClickListener.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class VideoImageGridAdapter extends RecyclerView.Adapter<VideoImageGridAdapter.ViewHolder> {

    private List<VideoInfo> videos;
    private Context context;
    /**
     * This listener is set through setOnImageClickListener and receives the position of camera and
     * media taps.
     */
    public OnImageClickListener itemClickListener;
    /**
     * This may be null. The in-house ad tile then falls back to a built-in icon and texts.
     */
    private PtBannerAdBean.AdPromotionsBean promotion;
    private boolean adsEnabled;

    public VideoImageGridAdapter(List<VideoInfo> videos, Context context, boolean adsEnabled, PtBannerAdBean.AdPromotionsBean promotion) {
        this.videos = videos;
        this.context = context;
        this.adsEnabled = adsEnabled;
        this.promotion = promotion;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout holds the camera, media and ad views. Binding chooses which are visible, so
        // every branch must set both sides of each toggle for recycled holders.
        View itemView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry marks the camera tile. Its click is null-checked and reports the position
        // like a media tap.
        if (videos.get(position) == null) {
            holder.photoLayout.setVisibility(View.GONE);
            holder.cameraLayout.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onImageClick(position);
                    }
                }
            });
        } else {
            Log.e("text","time");
            // A tap on the icon is forwarded to the description view. For Facebook ads, that view
            // is the one registered for interaction. In-house promotion tiles replace this
            // listener with their store link below.
            holder.adIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.adDesc.performClick();
                }
            });
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.cameraLayout.setVisibility(View.GONE);
            // A tile is an ad when it holds an ad object or carries the in-house ad flag. An ad
            // object takes priority when both are present.
            if (videos.get(position).getNativeAd() != null || videos.get(position).isiNativeAD()) {
                holder.itemLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);
                // An ad tile selects nothing, and only a Facebook ad shows an AdChoices view, so a
                // recycled holder loses the item click and the old AdChoices view.
                holder.itemView.setOnClickListener(null);
                holder.adChoiceContainer.removeAllViews();
                if (videos.get(position).getNativeAd()!=null) {
                    try {
                        Object o = videos.get(position).getNativeAd();
                        // Any object that is not a Facebook NativeAd is cast to DuNativeAd. Any
                        // other type throws, and the catch below only logs it, so the tile keeps
                        // whatever its views last showed.
                        if(o instanceof NativeAd) {
                            NativeAd fbNativeAd = (NativeAd) o;
                            holder.adTitle.setText(fbNativeAd.getAdTitle());
                            holder.adDesc.setText(fbNativeAd.getAdCallToAction());
                            NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), holder.adIcon);
                            AdChoicesView adChoicesView = new AdChoicesView(context, fbNativeAd, true);
                            holder.adChoiceContainer.addView(adChoicesView);
                            // Only the description view is registered, which is why the icon
                            // forwards its clicks to it.
                            fbNativeAd.registerViewForInteraction(holder.adDesc);

                        } else {
                            DuNativeAd duNativeAd = (DuNativeAd)o;
                            holder.adTitle.setText(duNativeAd.getTitle());
                            holder.adDesc.setText(duNativeAd.getCallToAction());
                            // The icon is decoded at 300×300 and the transformed result is cached
                            // on disk. The memory cache is skipped and the image appears without a
                            // fade.
                            Glide.with(context).load(duNativeAd.getIconUrl()).override(300, 300).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).dontAnimate().into(holder.adIcon);
                            // For this SDK the whole ad layout is registered, not just the
                            // description.
                            duNativeAd.registerViewForInteraction(holder.adLayout);
                        }
                    } catch (Exception e) {
                        Log.e("text","e" + e.getMessage());
                    }

                } else {
                // The in-house promotion fills from the bean when one was given, otherwise from a
                // bundled drawable and fixed texts.
                if(promotion!=null) {
                        Glide.with(context).load(promotion.getAdAppIconURL()).into(holder.adIcon);
                    holder.adTitle.setText(promotion.getAdProductName());
                    holder.adDesc.setText(promotion.getAdPromotionDescription());
                } else {
                        Glide.with(context).load(Integer.valueOf(R.drawable.pt_promotion_pixel_icon)).into(holder.adIcon);
                    holder.adTitle.setText("Star Coloring");
                    holder.adDesc.setText("Pixel Art Numbers Drawing");
                }

                    holder.adIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is trimmed before parsing. The first attempt pins the intent to
                        // the com.android.vending package. If that startActivity throws, the same
                        // URI is sent without a package so any app able to view it can open it.
                        Uri uri = null;
                        if(promotion!=null) {
                            uri = Uri.parse(promotion.getAdDownloadURL().trim());
                        } else {
                            uri= Uri.parse("http://promo.example/pixel-art".trim());
                        }
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            i.setPackage("com.android.vending");
                            context.startActivity(i);
                        } catch (Exception ex) {
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(i);
                        }
                    }
                });


                }

            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
            // Only media tiles reach this point, so the path loaded here belongs to a real item.
            String path = videos.get(position).getPath();
            // centerCrop fills the square cell. Transformed results are cached on disk, and the
            // memory cache is skipped.
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).dontAnimate().centerCrop().into(holder.photo);
            // A count above zero shows the selection frame and its number; a count of 2 shows "2".
            // Zero hides both, so a recycled holder drops an old badge.
            if (videos.get(position).getCount() > 0) {
                holder.selectFrame.setVisibility(View.VISIBLE);
                holder.countMark.setVisibility(View.VISIBLE);
                holder.countMark.setText(videos.get(position).getCount() + "");
            } else {
                holder.selectFrame.setVisibility(View.GONE);
                holder.countMark.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This call has no null check, unlike the camera tile, so
                    // setOnImageClickListener must be called before a media tile is tapped.
                    itemClickListener.onImageClick(position);
                }
            });
        }
        }

    }

    /**
     * Each field is looked up once per holder. Every branch of onBindViewHolder then only toggles
     * and fills these views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        View selectFrame;
        TextView countMark;
        RelativeLayout photoLayout;
        RelativeLayout cameraLayout;
        ImageView adIcon;
        TextView adTitle;
        TextView adDesc;
        RelativeLayout adLayout;
        RelativeLayout itemLayout;
        LinearLayout adChoiceContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            selectFrame = itemView.findViewById(R.id.video_select_frame);
            countMark = (TextView) itemView.findViewById(R.id.video_count_mark);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.video_photo_rl);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.video_page_camera_rl);
            adIcon = (ImageView) itemView.findViewById(R.id.album_ad_icon);
            adTitle = (TextView)itemView.findViewById(R.id.album_ad_title);
            adDesc = (TextView) itemView.findViewById(R.id.album_ad_desc);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.album_ad);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.album_item);
            adChoiceContainer = (LinearLayout)itemView.findViewById(R.id.album_ad_choice_contanier);

        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    /**
     * This one listener serves both camera and media taps. Positions are the ones captured at bind
     * time.
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.itemClickListener = listener;
    }
}
