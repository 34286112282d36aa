/*
 * Lists photo albums in a grid. Position 0 shows the first AlbumInfo in albums, and each later
 * position shows the album in albumMap keyed by the entry of paths at position minus one. Each
 * cell loads the album cover through Glide, skipping the memory cache, and labels it with a name
 * and an image count.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.text.overlay.R;
import com.dorreto.component.AlbumInfo;
import com.dorreto.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAlbumAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<AlbumInfo> albums;
	private ArrayList<String> paths;
	private HashMap<String, AlbumInfo> albumMap;
	
	public PhotoAlbumAdapter(Context context, ArrayList<AlbumInfo> albums, ArrayList<String> paths, HashMap<String, AlbumInfo> albumMap) {
		this.context = context;
		this.albums = albums;
		this.paths = paths;
		this.albumMap = albumMap;
	}

	@Override
	public int getCount() {
		// Positions after 0 map into paths, e.g. three paths cover positions 1 to 3.
		return albums.size() + paths.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
			holder.pathText = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			String path = albums.get(position).getCoverPath();
			Glide.with(context)
					.load(path)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.skipMemoryCache(true)
					.dontAnimate()
					.centerCrop()
					.into(holder.thumbnail);
		} else {
			try {
				// If building this request throws, for instance for a path absent from albumMap,
				// the exception is swallowed and the thumbnail is left unchanged.
				Glide.with(context)
						.load(albumMap.get(paths.get(position - 1)).getCoverPath())
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.centerCrop()
						.skipMemoryCache(true)
						.dontAnimate()
						.into(holder.thumbnail);
			} catch (Exception e) {
			}
		}
		
		if (position == 0) {
			holder.pathText.setText(buildAlbumTitle(albums.get(position)));
		} else {
			// The label comes from AppUtil, using the album path and that album's image count.
			holder.pathText.setText(AppUtil.getIndexedFileName(paths.get(position - 1), albumMap.get(paths.get(position - 1)).getImageCount()));
		}
		return convertView;
	}

	private String buildAlbumTitle(AlbumInfo album) {
		String path = album.getDirPath();
		// Example: a directory "/sdcard/DCIM/Camera" holding 12 images gives "Camera(12)"; a path
		// without a separator keeps the whole path, since lastIndexOf returns -1 and the substring
		// starts at 0.
		return path.substring(path.lastIndexOf(File.separator) + 1) + "(" + album.getImageCount() + ")";
	}
	
	private static class ViewHolder {
		ImageView thumbnail;
		TextView pathText;
	}
}
