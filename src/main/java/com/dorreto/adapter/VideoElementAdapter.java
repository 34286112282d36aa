/*
 * Shows the chosen clips in a reorderable list. Each thumbnail comes from the item's path through
 * Glide, or from the bitmap held in VideoInfo when there is no path. A long press hands the holder
 * to OnStartDragListener to begin a drag. Move callbacks swap entries in the shared list. A
 * selected holder is scaled up and reset on release, which also rebinds the whole list. The delete
 * icon reports its bound position to an optional OnDeleteListener.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.component.DownloadState;
import com.dorreto.helper.ItemSelectionListener;
import com.dorreto.helper.ItemTouchListener;
import com.dorreto.helper.OnStartDragListener;
import com.dorreto.javabean.VideoInfo;

import java.util.Collections;
import java.util.List;

public class VideoElementAdapter extends RecyclerView.Adapter<VideoElementAdapter.VideoViewHolder> implements ItemTouchListener {

    /**
     * This listener is called on every long press without a null check, so the constructor needs a
     * real one.
     */
    private final OnStartDragListener dragListener;
    private List<VideoInfo> videos;
    private Context context;
    /**
     * This field stays null until setOnDeleteListener runs. Delete taps are ignored until then.
     */
    public OnDeleteListener deleteListener;
    /**
     * Both animations are shared by every holder and are created lazily on first use.
     */
    private ScaleAnimation enlargeAnimation;
    private ScaleAnimation shrinkAnimation;

    public VideoElementAdapter(Context context, List<VideoInfo> videos, OnStartDragListener listener) {
        this.context = context;
        this.dragListener = listener;
        this.videos = videos;

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // The left margin depends on screen size: large screens or bigger use dimension x10, the
        // rest x14. getDimension returns pixels as a float, and the cast drops the fraction.
        if (isLargeScreen(context)) {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.x10), 0, 0, 0);
        } else {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.x14), 0, 0, 0);
        }
        itemView.setLayoutParams(layoutParams);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // An item with no path is shown from its in-memory bitmap. Otherwise Glide loads the path.
        if (videos.get(position).getPath() == null) {
            holder.image.setImageBitmap(videos.get(position).getBitmap());
        } else {
            Glide.with(context).load(videos.get(position).getPath()).into(holder.image);
        }
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The DownloadState flag is set before the drag starts. Returning false leaves the
                // long click unconsumed.
                DownloadState.setPickerVisible(true);
                dragListener.onStartDrag(holder);
                return false;
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The position is the one captured at bind time. This is why a full rebind
                    // after each drag matters.
                    deleteListener.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A swap moves the item correctly only when the two positions are next to each other. A
        // jump from 0 to 2 would swap items 0 and 2 and leave item 1 in place. notifyItemMoved
        // then animates the change, and returning true reports the move as accepted.
        Collections.swap(videos, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {
        ImageView image;
        ImageView deleteIcon;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.video_item_image);
            deleteIcon = (ImageView) itemView.findViewById(R.id.select_delete_iv);

        }

        @Override
        public void onItemSelected() {
            if (enlargeAnimation == null) {
                // The cell scales to 110% around its centre: both pivots are 0.5 relative to
                // itself. fillAfter keeps it enlarged once the 100 ms run ends.
                enlargeAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            enlargeAnimation.setDuration(100);
            enlargeAnimation.setFillAfter(true);
            itemView.startAnimation(enlargeAnimation);
        }

        @Override
        public void onItemReleased() {
            if (shrinkAnimation == null) {
                // This is an identity scale. Starting it replaces the enlarged animation, and
                // fillAfter holds normal size, so the cell returns to 100% instead of shrinking
                // gradually.
                shrinkAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            shrinkAnimation.setDuration(80);
            shrinkAnimation.setFillAfter(true);
            itemView.startAnimation(shrinkAnimation);
            // Rebinding every cell after a drag makes each click listener capture its position
            // after the swaps.
            notifyDataSetChanged();
        }
    }

    private boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size bits of screenLayout. Both LARGE and XLARGE pass the
        // comparison, while NORMAL and SMALL do not.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }
}
