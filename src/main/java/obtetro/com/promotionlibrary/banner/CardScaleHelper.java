package obtetro.com.promotionlibrary.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a horizontal RecyclerView of CardAdapterHelper cards into a gallery: a CardLinearSnapHelper
 * stops each fling with one card in the middle, and cards shrink in height the further they are
 * from the middle.
 */
public class CardScaleHelper {

    /** Height scale of a card one whole card-width away from the middle. */
    private static final float SIDE_SCALE = 0.9f;

    private RecyclerView mRecyclerView;
    private final CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();
    private int mCurrentItemPos;

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Also called with 0, 0 after a layout, so the first cards are scaled too.
                scaleCards();
            }
        });
        mLinearSnapHelper.attachToRecyclerView(recyclerView);
        // mCurrentItemPos is read only here, so setting it after attaching has no effect.
        recyclerView.scrollToPosition(mCurrentItemPos);
    }

    /** The card to show first; set before attachToRecyclerView. */
    public void setCurrentItemPos(int currentItemPos) {
        this.mCurrentItemPos = currentItemPos;
    }

    private void scaleCards() {
        float middle = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View card = mRecyclerView.getChildAt(i);
            float distance = Math.abs((card.getLeft() + card.getRight()) / 2f - middle);
            // Math.max(1, …) avoids dividing by zero for an unmeasured card. For example, a 900 px
            // card 450 px off centre gives 0.5, so its scale is 0.95. Beyond one width the scale
            // stays at 0.9.
            float fraction = Math.min(1f, distance / Math.max(1, card.getWidth()));
            card.setScaleY(1f - (1f - SIDE_SCALE) * fraction);
        }
    }
}
