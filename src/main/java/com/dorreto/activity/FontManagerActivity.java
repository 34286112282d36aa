package com.dorreto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dorreto.adapter.FontBundleAdapter;
import com.dorreto.helper.OnStartDragListener;
import com.dorreto.helper.SimpleItemTouchHelperCallback;
import com.dorreto.utils.ConfigLoader;

/**
 * The font-bundle manager the editor opens from its font strip: a list of the font bundles whose
 * rows are dragged by their handles into a new order, saved when a row is let go.
 */
public class FontManagerActivity extends Activity implements OnStartDragListener {

    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is the adapter's drag starter; handle touches come back through
        // onStartDrag.
        FontBundleAdapter adapter = new FontBundleAdapter(this, ConfigLoader.loadFontBundles(this), this);
        recyclerView.setAdapter(adapter);
        // The callback turns long-press dragging off, so a drag starts only through onStartDrag.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setContentView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Set in onCreate, before any row can be touched.
        itemTouchHelper.startDrag(viewHolder);
    }
}
