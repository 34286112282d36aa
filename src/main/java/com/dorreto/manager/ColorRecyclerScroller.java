/*
 * Runs the same endless horizontal color strip as ColorRecyclerController but without tap
 * handling, reporting the index under the strip to a Handler as message 106. setup fixes the item
 * width, installs the adapter, starts deep in the repeating range and tracks scrollOffset from
 * onScrolled. On idle, the strip snaps to the nearest item and the index is committed.
 * setRecyclerView must precede setup, and so must setColors if ConfigLoader's names are not
 * wanted.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.utils.ConfigLoader;

import java.util.List;

public class ColorRecyclerScroller {
    private static final String TAG = ColorRecyclerScroller.class.getSimpleName();
    private CustomRecyclerView recyclerView;
    private PTColorAdaptor colorAdapter;
    private List<String> colorList;
    private int itemWidth;
    private int scrollOffset;
    private CustomLayoutManager layoutManager;

    public void setup(Context context, final Handler handler) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // A 720 px screen gives itemWidth 65 and remain 5, so remain / 2 is 2 in the snap below.
        itemWidth = displayMetrics.widthPixels / 11;
        final int remain = displayMetrics.widthPixels % 11;
        if (colorList == null) {
            colorList = ConfigLoader.getColorNames();
        }

        // With 12 colors base + 5 is 1073741820, an exact multiple of 12, so it only lifts the
        // committed item count above zero before the modulo.
        final int base = (Integer.MAX_VALUE / 2 /
                (colorList.size() + ConfigLoader.getExtraColorNames().size())) * (colorList.size() + ConfigLoader.getExtraColorNames().size()) - 5;
        colorAdapter = new PTColorAdaptor(context, colorList, itemWidth, false);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setItemWith(itemWidth);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The remainder is taken into 0..itemWidth-1, so an offset left of the start
                    // snaps to its nearest boundary too.
                    int reminder = (scrollOffset % ColorRecyclerScroller.this.recyclerView.getItemWith()
                            + ColorRecyclerScroller.this.recyclerView.getItemWith()) % ColorRecyclerScroller.this.recyclerView.getItemWith();
                    int goal = 0;
                    // With itemWidth 65, an offset of 100 leaves 35, past the 32 midpoint, so the
                    // strip moves forward 30 - 2 = 28; an offset of 70 leaves 5 and moves back 5 +
                    // 2 = 7.
                    if (reminder > ColorRecyclerScroller.this.recyclerView.getItemWith() / 2) {
                        goal = ColorRecyclerScroller.this.recyclerView.getItemWith() - reminder;
                    } else {
                        goal = -reminder;
                    }
                    ColorRecyclerScroller.this.recyclerView.smoothScrollBy(goal - remain / 2, 0);
                    // Only a correction equal to remain / 2 counts as settled; larger ones wait
                    // for the idle state that follows this smoothScrollBy.
                    if (Math.abs(goal) - remain / 2 == 0) {
                        int position = ((scrollOffset + remain / 2) / ColorRecyclerScroller.this.recyclerView.getItemWith() + (base + 5)) % (colorList.size() + ConfigLoader.getExtraColorNames().size());
                        ColorRecyclerScroller.this.recyclerView.setCurrentItemIndex(position);
                        sendIndexMessage(handler, position);
                    }
                }
                if (ColorRecyclerScroller.this.recyclerView.getPreviousState() != newState) {
                    ColorRecyclerScroller.this.recyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every pixel of travel is summed here; the jump methods below set scrollOffset
                // themselves.
                scrollOffset += dx;
                super.onScrolled(recyclerView, dx, dy);
                updateCurrentIndex(handler, scrollOffset / itemWidth);
            }
        });
        // start far into the repeating list so it can be scrolled both ways
        recyclerView.scrollToPosition((colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000 - 5);
    }

    /**
     * Rounds half an item away from zero and adds count * 1000 before the modulo. With itemWidth
     * 65 and 12 colors, offset -100 gives -132 / 65 = -2, and 11998 % 12 = 10. A message goes out
     * only when this index changes.
     */
    private void updateCurrentIndex(Handler handler, int index) {
        int positionItem = scrollOffset > 0 ?
                ((scrollOffset + recyclerView.getItemWith() / 2) / recyclerView.getItemWith()) :
                ((scrollOffset - recyclerView.getItemWith() / 2) / recyclerView.getItemWith());
        int position = (positionItem + (colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000) %
                (colorList.size() + ConfigLoader.getExtraColorNames().size());
        if (recyclerView.getCurrentItemIndex() != position) {
            recyclerView.setCurrentItemIndex(position);
            sendIndexMessage(handler, position);
        }
    }

    private void sendIndexMessage(Handler handler, int index) {
        Message msg = new Message();
        msg.what = 106;
        msg.obj = index;
        handler.sendMessage(msg);
    }

    public void setColors(List<String> colors) {
        this.colorList = colors;
    }

    public void setRecyclerView(CustomRecyclerView view) {
        this.recyclerView = view;
    }

    /**
     * Pins item start + itemId at the left edge and sets scrollOffset so that the rounding above
     * yields itemId modulo the color count.
     */
    public void scrollToItem(int itemId) {
        scrollOffset = itemId * itemWidth;
        layoutManager.scrollToPositionWithOffset(getStartPosition() + itemId, 0);
    }

    /**
     * Position count * 1000 - 5 is the one setup scrolls to, so the item five places on sits at
     * index 0.
     */
    public int getStartPosition() {
        return (colorList.size() + ConfigLoader.getExtraColorNames().size()) * 1000 - 5;
    }

    /**
     * Approaching from a negative offset, targeting start + 10, the last of eleven slots, leaves
     * start at the left edge; otherwise the position is pinned there with offset 0.
     */
    public void scrollToStart() {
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
            // Moves the strip so the extra colors sit just left of start; with 3 extras and
            // itemWidth 65 the offset is -195 and the index becomes count - 3.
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
}
