/*
 * Drives an endless-looking horizontal color strip whose items are each one eleventh of the screen
 * wide, and reports the color index under the strip to a Handler as message 104. setup installs
 * the layout manager and adapter, starts deep inside the repeating range, and attaches tap and
 * scroll listeners. All of these share scrollOffset, the pixel distance from the start position.
 * Each index is that offset rounded to whole items, modulo the number of colors plus extra colors.
 * setRecyclerView must be called before setup, and so must setColors if the ConfigLoader names are
 * not wanted.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import co.obtetro.gpcommonlibrary.StickerItem;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.utils.ConfigLoader;

import java.util.List;

public class ColorRecyclerController {
    private PTColorAdaptor colorAdapter;
    private CustomRecyclerView recyclerView;
    private  CustomLayoutManager layoutManager;
    private List<String> colorList;
    private int itemWidth;
    private int scrollOffset;
    private boolean scrollEnabled;
    private float scale = 1;
    private int lastPosition;

    public void setup(Context context, final Handler handler) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // On a 1080 px wide screen itemWidth is 1080 / 11 = 98 and remain is 1080 % 11 = 2, the
        // pixels left over after eleven slots.
        itemWidth = displayMetrics.widthPixels / 11;
        final int remain = displayMetrics.widthPixels % 11;
        if (colorList == null) {
            colorList = ConfigLoader.getColorNames();
        }

        // base + 5 is a large multiple of the color count: with 20 colors it is 1073741823 / 20 *
        // 20 = 1073741820. Adding it before the modulo at commit time therefore changes no index
        // but lifts negative item counts above zero.
        final int base = (Integer.MAX_VALUE / 2 /
                (colorList.size() + ConfigLoader.getExtraColorNames().size())) * (colorList.size() + ConfigLoader.getExtraColorNames().size()) - 5;
        colorAdapter = new PTColorAdaptor(context, colorList, itemWidth, false);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setItemWith(itemWidth);
        // Starts at position count * 1000, the start area, so the direction of the first tap is
        // judged against it.
        this.lastPosition = (colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000;
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // A tap left of the previous one targets the item five places further left,
                // otherwise five further right, so with eleven slots on screen the tapped item
                // lands in the middle slot; scrollOffset is then set from the tapped adapter
                // position.
                if (lastPosition > holder.getAdapterPosition()) {
                    scrollOffset = (holder.getAdapterPosition()) * itemWidth;
                    recyclerView.scrollToPosition(holder.getAdapterPosition() - 5);
                    lastPosition = holder.getAdapterPosition();
                } else {
                    scrollOffset = (holder.getAdapterPosition()) * itemWidth;
                    recyclerView.scrollToPosition(holder.getAdapterPosition() + 5);
                    lastPosition = holder.getAdapterPosition();
                }
                updateCurrentIndex(handler, scrollOffset / itemWidth);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The remainder is taken into 0..itemWidth-1, so an offset left of the start
                    // snaps to its nearest boundary too.
                    int reminder = (scrollOffset % ColorRecyclerController.this.recyclerView.getItemWith()
                            + ColorRecyclerController.this.recyclerView.getItemWith()) % ColorRecyclerController.this.recyclerView.getItemWith();
                    int goal = 0;
                    // Snaps to the nearer boundary. With itemWidth 98, a remainder of 54 exceeds
                    // 49 and scrolls forward 44, while a remainder of 4 scrolls back 4; both moves
                    // are then shifted left by remain / 2.
                    if (reminder > ColorRecyclerController.this.recyclerView.getItemWith() / 2) {
                        goal = ColorRecyclerController.this.recyclerView.getItemWith() - reminder;
                    } else {
                        goal = -reminder;
                    }
                    ColorRecyclerController.this.recyclerView.smoothScrollBy(goal - remain / 2, 0);
                    // The index is committed only once the needed correction equals remain / 2;
                    // otherwise the smoothScrollBy above ends in another idle state, which checks
                    // again.
                    if (Math.abs(goal) - remain / 2 == 0) {
                        int position = ((scrollOffset + remain / 2) / ColorRecyclerController.this.recyclerView.getItemWith() + (base + 5)) % (colorList.size() + ConfigLoader.getExtraColorNames().size());
                        ColorRecyclerController.this.recyclerView.setCurrentItemIndex(position);
                        sendIndexMessage(handler, position);
                    }
                }
                if (ColorRecyclerController.this.recyclerView.getPreviousState() != newState) {
                    ColorRecyclerController.this.recyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dx;
                super.onScrolled(recyclerView, dx, dy);
                updateCurrentIndex(handler, scrollOffset / itemWidth);
            }
        });
        // start far into the repeating list so it can be scrolled both ways
        recyclerView.scrollToPosition((colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000 - 5);
    }

    /**
     * Posts a message only when the computed index changes, so continuous scrolling sends one
     * message per item crossed rather than one per frame.
     */
    private void updateCurrentIndex(Handler handler, int index) {
        int position = computeIndex(index);
        if (recyclerView.getCurrentItemIndex() != position) {
            recyclerView.setCurrentItemIndex(position);
            sendIndexMessage(handler, position);
        }
    }

    private void sendIndexMessage(Handler handler, int index) {
        Message msg = new Message();
        msg.what = 104;
        msg.obj = index;
        handler.sendMessage(msg);
    }

    public void onStickerSelected(StickerItem stickerItem) {

    }

    public void setColors(List<String> colors) {
        this.colorList = colors;
    }

    public void setRecyclerView(CustomRecyclerView view) {
        this.recyclerView = view;
    }

    /**
     * With a negative offset the strip is reached from the left, so targeting start + 10, the
     * rightmost of eleven slots, leaves the start position at the left edge; otherwise
     * scrollToPositionWithOffset pins it there directly.
     */
    public void resetScroll(int startPosition) {
        if (scrollOffset < 0) {
            scrollOffset = 0;
            recyclerView.scrollToPosition(getStartPosition() + 10);
        } else {
            scrollOffset = 0;
            recyclerView.scrollToPosition(getStartPosition());
            layoutManager.scrollToPositionWithOffset(getStartPosition(), 0);
        }
    }


    public void scrollToEnd() {
        if (scrollOffset < 0) {
            // Places the extra colors just left of the start: with 4 extras and itemWidth 98 the
            // offset is -392, which computeIndex turns into count - 4.
            scrollOffset = -(ConfigLoader.getExtraColorNames().size() * itemWidth);
            recyclerView.scrollToPosition(getStartPosition() + 10 - ConfigLoader.getExtraColorNames().size());
        } else {
            scrollOffset = -(ConfigLoader.getExtraColorNames().size() * itemWidth);
            recyclerView.scrollToPosition(getStartPosition() - ConfigLoader.getExtraColorNames().size());
        }
    }

    public void resetOffset() {
        scrollOffset = 0;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Rounds half an item away from zero, then adds count * 1000 to keep the sum positive. With
     * itemWidth 98 and 20 colors, an offset of -150 gives (-150 - 49) / 98 = -2, and 19998 % 20 =
     * 18.
     */
    public int computeIndex(int index) {
        int positionItem = scrollOffset > 0 ?
                ((scrollOffset + recyclerView.getItemWith() / 2) / recyclerView.getItemWith()) :
                ((scrollOffset - recyclerView.getItemWith() / 2) / recyclerView.getItemWith());
        return (positionItem + (colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000) %
                (colorList.size() + ConfigLoader.getExtraColorNames().size());
    }

    /**
     * With 20 colors this is 19995; the item five places on, 20000, has index 0.
     */
    public int getStartPosition() {
        return (colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000 - 5;
    }

    /**
     * Pins the target item at the left edge and sets scrollOffset to index * itemWidth, which
     * computeIndex maps back to index modulo the color count.
     */
    public void scrollToItem(int index) {
        scrollOffset = index * itemWidth;
        layoutManager.scrollToPositionWithOffset(getStartPosition() + index, 0);
    }
}
