package obtetro.com.promotionlibrary.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import obtetro.com.promotionlibrary.utils.ScreenUtils;

/**
 * Sizes the cards of a horizontal card gallery: each card is the gallery's width less room on both
 * sides, where the neighbouring cards peek in; the first and last cards get that room as margin so
 * that they too can stand in the middle.
 */
public class CardAdapterHelper {

    /** Inner padding of every card, in dp; two neighbours are twice this apart. */
    public static final int PAGE_PADDING_DP = 10;
    /** How much of a neighbouring card shows beside the middle one, in dp. */
    public static final int SHOW_SIDE_CARD_DP = 20;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        // Both casts require that parent is a RecyclerView and the item holds
        // RecyclerView.LayoutParams; anything else throws ClassCastException.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The layout manager's width is already known while the gallery is first measured, when
        // the parent's own width is still 0.
        int galleryWidth = ((RecyclerView) parent).getLayoutManager().getWidth();
        // For example, a 1080 px gallery with no padding at density 3 loses 2 × 90 px, leaving 900
        // px cards.
        lp.width = galleryWidth - parent.getPaddingLeft() - parent.getPaddingRight()
                - 2 * ScreenUtils.dip2px(itemView.getContext(), PAGE_PADDING_DP + SHOW_SIDE_CARD_DP);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        // Padding and margins are set on every bind, because a recycled view still carries its
        // previous values.
        int padding = ScreenUtils.dip2px(itemView.getContext(), PAGE_PADDING_DP);
        itemView.setPadding(padding, 0, padding, 0);
        int edge = padding + ScreenUtils.dip2px(itemView.getContext(), SHOW_SIDE_CARD_DP);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Middle positions reset both margins to 0. A single item, at position 0 of 1, gets edge
        // margins on both sides.
        lp.setMargins(position == 0 ? edge : 0, 0, position == itemCount - 1 ? edge : 0, 0);
        itemView.setLayoutParams(lp);
    }
}
