/*
 * Fills a list of image cards, with the remote entries from items first and the bundled drawables
 * from localImageIds after them. getView reuses row views through a ViewHolder stored in the
 * holder field. It sizes the main image so its height follows the image's aspect ratio at full
 * screen width, then loads the profile icon, main image and name through Glide. The two height
 * helpers work on the holder field, so they are only valid after getView has assigned it for the
 * current row. Tapping the Instagram button opens a profile, and falls back to a generic view
 * intent when the Instagram app cannot take it.
 */
package com.dorreto.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.text.overlay.R;
import com.dorreto.activity.InspirationActivity;
import com.dorreto.javabean.InspirationItemEntity;

import java.util.List;

public class InspirationAdapter extends BaseAdapter {
    private InspirationActivity activity;
    private List<InspirationItemEntity> items;
    private int[] localImageIds;
    private DisplayMetrics metrics;
    /**
     * Reassigned by each getView call to the holder of the row being bound;
     * setImageHeightFromResource and setImageHeightFromFile resize whatever image view it points
     * to at that moment.
     */
    private ViewHolder holder;

    public InspirationAdapter(List<InspirationItemEntity> items, InspirationActivity activity, int[] localImageIds,ListView listView) {
        this.activity = activity;
        this.metrics = new DisplayMetrics();
        this.localImageIds = localImageIds;
        this.items = items;
        metrics = new DisplayMetrics();
        // Fills metrics with the default display size once; widthPixels is then the target width
        // for every row image.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getCount() {
        // Remote items take positions 0 to items.size()-1 and local images follow, e.g. 3 items
        // and 5 ids give 8 rows, with the ids at positions 3 to 7.
        return localImageIds.length + items.size();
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

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.list_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.show_iv);
            holder.profileIcon = (ImageView) convertView.findViewById(R.id.insprision_text_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.insprision_text_tv);
            holder.instagramButton=(ImageView)convertView.findViewById(R.id.inspiration_connect_instagram);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no remote items every position indexes localImageIds directly; otherwise positions
        // past the remote items are shifted down by items.size().
        if (items.size() != 0) {
            if (position < items.size()) {
                // The height is set before loading so the row already has its final size; the
                // bounds are read by treating the image URL as a local file path.
                setImageHeightFromFile(position);
                Glide.with(activity).load(items.get(position).getProfilePicUrl())
                        .asBitmap().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().error(R.drawable.ic_laucher)
                        .into(holder.profileIcon);
                Glide.with(activity).load(items.get(position).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate().into(holder.image);
                holder.nameText.setText(items.get(position).getFullName());
            } else {
                // Example: with 3 remote items, position 4 uses localImageIds[1].
                setImageHeightFromResource(localImageIds[position - items.size()]);
                // Local rows have no owner, so they show the launcher drawable as the profile icon
                // and the app name as the title.
                Glide.with(activity).load(Integer.valueOf(R.drawable.ic_laucher))
                        .asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                        .into(holder.profileIcon);

                Glide.with(activity).load(Integer.valueOf(localImageIds[position - items.size()]))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate().into(holder.image);
                holder.nameText.setText(R.string.app_name);
            }
        } else {
            setImageHeightFromResource(localImageIds[position]);
            Glide.with(activity).load(Integer.valueOf(R.drawable.ic_laucher))
                    .asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                    .into(holder.profileIcon);

            Glide.with(activity).load(Integer.valueOf(localImageIds[position]))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate().into(holder.image);
            holder.nameText.setText(R.string.app_name);
        }
        // The listener is replaced on every bind so that a recycled row opens the profile for its
        // current position rather than the one it showed before.
        holder.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items.size()!=0) {
                    if (position < items.size()) {
                        openInstagramProfile(items.get(position).getUserName());
                    } else {
                         // Local images link to a fixed profile name because they carry no user
                         // name.
                         openInstagramProfile("sample_profile");
                    }
                }else {
                     openInstagramProfile("sample_profile");
                }

            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView profileIcon;
        TextView nameText;
        ImageView instagramButton;
    }

    private void openInstagramProfile(String userName){
        // The "_u/" form is handed to the Instagram app package; the fallback below drops it and
        // uses the plain profile path.
        String instagramProfile="http://instagram.com/_u/"+userName;
        final Uri uri = Uri.parse(instagramProfile);
        Intent instragram = new Intent("android.intent.action.VIEW", uri);
        instragram.setPackage("com.instagram.android");
        try {
            activity.startActivity(instragram);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/"+userName)));
        }
    }

    private void setImageHeightFromResource(int imageId) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating
        // pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), imageId, option);
        int height = option.outHeight;
        int width = option.outWidth;
        // Scale the view height to the image's aspect ratio
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Example: a 1080-pixel-wide screen and an 800x600 image give 1080*600/800 = 810 pixels;
        // integer division drops any fraction.
        params.height = metrics.widthPixels * height / width;
        holder.image.setLayoutParams(params);


    }

    private void setImageHeightFromFile(int position) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(items.get(position).getImageUrl(), option);
        int height = option.outHeight;
        int width = option.outWidth;
        // Scale the view height to the image's aspect ratio
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = metrics.widthPixels * height / width;
        holder.image.setLayoutParams(params);
    }
}
