package com.dorreto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.text.overlay.R;
import com.dorreto.adapter.InspirationAdapter;
import com.dorreto.javabean.InspirationItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists inspiration posts, followed by the bundled local images. No post source exists yet, so
 * the post list starts empty.
 */
public class InspirationActivity extends Activity {
    private static final int[] LOCAL_IMAGE_IDS = {R.drawable.inspiration_local_1, R.drawable.inspiration_local_2};
    /**
     * Nothing adds to this list yet; the adapter gets it with the local ids and shows those after
     * any posts.
     */
    private final List<InspirationItemEntity> items = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspiration);
        ListView listView = (ListView) findViewById(R.id.inspiration_list);
        listView.setAdapter(new InspirationAdapter(items, this, LOCAL_IMAGE_IDS, listView));
    }
}
