/*
 * Binds a grid of main page tiles from parallel title and icon lists. The first four positions are
 * fixed features and every later position is an ad slot. An ad slot shows the native ad in adData
 * when it has an icon URL; otherwise a stored preference chooses between the local icon and an
 * animated placeholder. Row views are reused through a ViewHolder, so each bind sets the
 * visibility of every icon variant, because a recycled view may still show another kind. Taps
 * finish through the RippleView and are passed to the ItemClickListener with the position.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duapps.ad.DuNativeAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.text.overlay.R;
import com.dorreto.api.AdViewBinder;
import com.dorreto.utils.PreferenceUtils;

import java.util.List;

public class MainPageAdapter extends BaseAdapter {

    private List<String> titles;
    private List<Integer> icons;
    private AdViewBinder adData;
    private Context context;
    private int mode;

    public MainPageAdapter(Context context, List<String> titles, List<Integer> icons,AdViewBinder adData,int mode) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.adData=adData;
        this.mode=mode;
    }

    @Override
    public int getCount() {
        // Count follows titles; icons is read at the same positions, so it needs an entry for
        // every position that shows a local icon.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the Glide callback can still reach this row's views when the bitmap
        // arrives later.
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_page_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImage=(RoundedImageView)convertView.findViewById(R.id.main_page_icon_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.main_page_icon_name);
            viewHolder.adActionText = (TextView) convertView.findViewById(R.id.main_page_ad_action);
            viewHolder.ripple=(RippleView)convertView.findViewById(R.id.main_page_ripple);
            viewHolder.gifIcon=(ImageView)convertView.findViewById(R.id.main_page_icon_image_gif);
            viewHolder.adIconImage=(ImageView)convertView.findViewById(R.id.main_page_icon_ad_image);
            viewHolder.adIconMark=(ImageView)convertView.findViewById(R.id.main_page_ad_icon_mark);
            viewHolder.adIconLayout=(RelativeLayout)convertView.findViewById(R.id.main_ad_icon_rl);
            viewHolder.adIconLayout=(RelativeLayout)convertView.findViewById(R.id.main_ad_icon_rl);
            viewHolder.adChoiceContainer=(LinearLayout) convertView.findViewById(R.id.main_page_ad_adcoice);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Positions 0 to 3 are regular features; the ad layout, placeholder and ad mark are hidden
        // in case this view last showed an ad.
        if (position < 4) {
            viewHolder.iconImage.setVisibility(View.VISIBLE);
            viewHolder.adIconLayout.setVisibility(View.GONE);
            viewHolder.gifIcon.setVisibility(View.GONE);
            viewHolder.adIconMark.setVisibility(View.GONE);
            viewHolder.iconImage.setImageResource(icons.get(position));
            viewHolder.nameText.setText(titles.get(position));
        } else {
            // A non-null icon URL is the test for a loaded native ad; without one the tile falls
            // back to local content.
            if (adData.getIconUrl()!=null) {
                viewHolder.adIconMark.setVisibility(View.VISIBLE);
                viewHolder.iconImage.setVisibility(View.GONE);
                viewHolder.gifIcon.setVisibility(View.GONE);
                viewHolder.adIconLayout.setVisibility(View.VISIBLE);
                viewHolder.adActionText.setVisibility(View.GONE);
                // Show the ad icon and its action button once the bitmap is loaded
                Glide.with(context).load(adData.getIconUrl()).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        viewHolder.adIconImage.setImageBitmap(resource);
                        viewHolder.adActionText.setVisibility(View.VISIBLE);
                        // A stored "rect" style gives a solid background colour and 12sp text; any
                        // other value, including the empty default, keeps the layout's styling.
                        if(PreferenceUtils.loadString(context, "mainAdButtonStyle","").equals("rect")){
                            viewHolder.adActionText.setBackgroundColor(context.getResources().getColor(R.color.pt_main_icon_button_bg));
                            viewHolder.adActionText.setTextSize(12);
                        }
                        viewHolder.adActionText.setText(adData.getCallToAction());
                    }
                });
                // The title is set straight away, while the icon and the action text wait for the
                // asynchronous load above.
                viewHolder.nameText.setText(adData.getTitle());
                if (adData.getAdChoicesView() != null) {
                    // The AdChoices view can have only one parent, so every child is removed from
                    // its previous parent before it is added to this container.
                    viewHolder.adChoiceContainer.removeAllViews();
                    if (adData.getAdChoicesView().getParent() != null) {
                        ViewGroup oldParent = ((ViewGroup) adData.getAdChoicesView().getParent());
                        oldParent.removeAllViews();
                    }
                    viewHolder.adChoiceContainer.addView(adData.getAdChoicesView());
                }
                // Only a DuNativeAd is registered for clicks, on the icon image; other ad objects
                // are displayed but not registered here.
                if (adData.getNativeAd() != null && adData.getNativeAd() instanceof DuNativeAd) {

                    ((DuNativeAd) adData.getNativeAd()).registerViewForInteraction(viewHolder.adIconImage);
                }
            }
            else {
                viewHolder.adIconLayout.setVisibility(View.GONE);
                // The preference defaults to true when never stored; true shows this position's
                // local icon and title with the ad mark, and false shows the animated placeholder
                // and a fixed label.
                if(PreferenceUtils.loadBoolean(context,"mainAdDirectInstall",true)){
                    viewHolder.adIconMark.setVisibility(View.VISIBLE);
                    viewHolder.iconImage.setVisibility(View.VISIBLE);
                    viewHolder.gifIcon.setVisibility(View.GONE);
                    viewHolder.iconImage.setImageResource(icons.get(position));
                    viewHolder.nameText.setText(titles.get(position));

                }else {
                    viewHolder.adIconMark.setVisibility(View.GONE);
                    viewHolder.iconImage.setVisibility(View.GONE);
                    viewHolder.gifIcon.setVisibility(View.VISIBLE);
                    viewHolder.gifIcon.setImageResource(R.drawable.gif_animation);
                    ((AnimationDrawable) viewHolder.gifIcon.getDrawable()).start();
                    viewHolder.nameText.setText(context.getString(R.string.main_page_ad));
                }
            }
        }
        // Reassigned on every bind so a recycled tile reports its current position.
        // itemClickListener is read when a tap completes, so setItemClickListener has to be called
        // before the first tap.
        viewHolder.ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                itemClickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RoundedImageView iconImage;
        ImageView gifIcon;
        TextView nameText;
        TextView adActionText;
        RippleView ripple;
        ImageView adIconImage;
        RelativeLayout adIconLayout;
        ImageView adIconMark;
        LinearLayout adChoiceContainer;
    }

    /*
    Item Click Listener
     */

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of the tapped tile: 0 to 3 for features and 4 upwards for ad
     * slots.
     */
    public interface ItemClickListener{
        void onItemClick(int postition);
    }
}
