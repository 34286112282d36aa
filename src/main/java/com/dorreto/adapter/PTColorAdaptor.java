/*
 * Supplies swatches for a horizontal picker that never runs out: the item count is
 * Integer.MAX_VALUE and each position maps by modulo onto the colors followed by the shader icons.
 * In logo mode shaderIcons stays null, so only the colors repeat.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.text.overlay.R;
import com.dorreto.utils.ConfigLoader;

import java.util.List;

public class PTColorAdaptor extends RecyclerView.Adapter<PTColorAdaptor.ViewHolder> {
    private boolean visible= true;
    private List<String> colors;
    private Context context;
    private List<Integer> shaderIcons;
    private int itemIndex;
    private int itemWidth;
    private LayoutInflater inflater;

    public PTColorAdaptor(Context context, List<String> colors, int itemWidth, boolean isLogo){
        this.colors = colors;
        this.context = context;
        this.itemWidth = itemWidth;
        if(!isLogo)
            shaderIcons= ConfigLoader.getShaderIcons();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adaptor_color_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        holder.colorView = (TextView) view.findViewById(R.id.pt_footer_effect_color_item_tv);
        holder.shaderImage = (ImageView) view.findViewById(R.id.pt_footer_effect_shader_item_tv);
        // An itemWidth of 0 falls back to a width of 67 pixels.
        holder.colorView.getLayoutParams().width = itemWidth == 0? 67 : itemWidth;
        holder.shaderImage.getLayoutParams().width = itemWidth == 0? 67 : itemWidth;
        return holder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a null or empty color list the holder is left with whatever it showed before.
        if(colors!=null&&colors.size()>0){
            if(shaderIcons!=null){
                // With 5 colors and 3 shaders, position 13 gives 13 % 8 = 5, which is past the
                // colors and selects shader 5 - 5 = 0.
                itemIndex = (position% (colors.size()+shaderIcons.size()));
            }else{
                itemIndex= (position%  colors.size());
            }
            if(itemIndex<colors.size()){
                holder.colorView.setBackgroundColor(Color.parseColor(colors.get(itemIndex)));
                // Cancels a shader load still pending for this recycled view.
                Glide.clear(holder.shaderImage);
                holder.shaderImage.setImageBitmap(null);
            }
            else{
                // Shader images skip the memory cache, and the color background is made
                // transparent so only the image shows.
                Glide.with(context)
                        .load(shaderIcons.get(itemIndex-colors.size()))
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(holder.shaderImage);
                holder.colorView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView colorView;
        ImageView shaderImage;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
