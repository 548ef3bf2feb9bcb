/*
 * Shows channel rows for one category. Each row gets the channel name, the category name passed
 * in, an optional image, and a grey background when its model is marked selected. setSelected
 * moves the mark and keeps the last selected index in the private "channels" preferences under
 * "position", so the previous row can be unmarked even after the adapter is rebuilt. Taps go to a
 * select listener along with the static sSelectedItems array, and long presses go to a separate
 * long-click listener.
 */
package com.valtenex.tv.hd.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.listeners.RVClickSelectListener;
import com.valtenex.tv.hd.listeners.RVLongClickListener;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterChannels extends
        RecyclerView.Adapter<AdapterChannels.ViewHolder> {

    /**
     * The listeners belong to this adapter. sSelectedItems is static, so each new adapter
     * replaces it for all instances; the constructor resets it.
     */
    private RVClickSelectListener itemListener;
    private RVLongClickListener itemLongClickListener;
    private Context mContext;
    private static SparseBooleanArray sSelectedItems;
    private List<ModelEventChannels> channels;
    private String categoryName;

    SharedPreferences mPref;
    /**
     * The editor is made once in the constructor and reused by each setSelected call.
     */
    SharedPreferences.Editor mEditor;

    public AdapterChannels(Context mContext, List<ModelEventChannels> channels, RVClickSelectListener itemListener, RVLongClickListener itemLongClickListener, String categoryName) {
        this.mContext = mContext;
        this.channels = channels;
        this.itemListener = itemListener;
        this.itemLongClickListener = itemLongClickListener;
        this.categoryName = categoryName;
        // Every new adapter replaces this array, so any earlier instance now passes this same new
        // array on click.
        sSelectedItems = new SparseBooleanArray();


        mPref = mContext.getSharedPreferences("channels", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_channellist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.channelName.setText(channels.get(position).getChannel_name());
        holder.channelCategory.setText(categoryName);

        // Loads without Picasso's memory cache; a missing URL clears the view so a recycled holder
        // shows no stale image.
        if (channels.get(position).getImage_url() != null && !channels.get(position).getImage_url().isEmpty() && !channels.get(position).getImage_url().equalsIgnoreCase("")) {
                Picasso.get().load(channels.get(position).getImage_url()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.channelImage);
        } else holder.channelImage.setImageDrawable(null);
        // Both branches set a colour, since a recycled row could otherwise keep the grey of an
        // earlier selected item.
        if (channels.get(position).isSelected()) {
            holder.channelsRow.setBackgroundColor(Color.parseColor("#BDBDBD"));
        }else {
            holder.channelsRow.setBackgroundColor(Color.WHITE);
        }
    }
    /**
     * Example with five channels and a stored 2: setSelected(4) unmarks channel 2, stores 4, marks
     * channel 4 and redraws every row. With a single channel, nothing is stored or unmarked; only
     * that channel is marked.
     */
    public void setSelected(int position) {
        try {
            if (channels.size() > 1){
                // A stored index from a longer list is skipped. An out-of-range given index
                // throws inside the try; the trace is printed and no redraw happens.
                if (mPref.getInt("position",0) < channels.size())
                    channels.get(mPref.getInt("position",0)).setSelected(false);
                mEditor.putInt("position", position);
                // commit writes synchronously before returning, so the index is saved before the
                // redraw.
                mEditor.commit();
            }
            channels.get(position).setSelected(true);
            this.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int currentItem;

        TextView channelName, channelCategory;
        SelectableRoundedImageView channelImage;
        RelativeLayout channelsRow;

        private ViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.channelName);
            channelCategory = itemView.findViewById(R.id.channelCategory);
            channelImage = itemView.findViewById(R.id.channelImage);
            channelsRow = itemView.findViewById(R.id.channelsRow);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from getAdapterPosition and may be NO_POSITION (-1) during a
            // pending update.
            itemListener.recyclerViewListClicked(v, this.getAdapterPosition(), sSelectedItems);
        }

        @Override
        public boolean onLongClick(View v) {
            itemLongClickListener.recyclerViewListLongClicked(v, this.getAdapterPosition());
            // Returning true consumes the long press, so the ordinary click does not also fire.
            return true;
        }
    }
}
