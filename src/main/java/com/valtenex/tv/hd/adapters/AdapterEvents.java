/*
 * Binds ModelEvents entries to rows showing the event name and status, and chooses for each row
 * between a plain icon and a circular image loaded by Picasso. Each ViewHolder is its item's click
 * listener and sends the adapter position to the RVClickListener from the constructor.
 */
package com.valtenex.tv.hd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.listeners.RVClickListener;
import com.valtenex.tv.hd.models.ModelEvents;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Event rows with a name, a status and an optional circular image.
 */
public class AdapterEvents extends
        RecyclerView.Adapter<AdapterEvents.ViewHolder> {

    private RVClickListener itemListener;
    private Context mContext;
    private List<ModelEvents> eventsList;

    public AdapterEvents(Context mContext, List<ModelEvents> eventsList, RVClickListener itemListener) {
        // The list is kept by reference, and its size is the row count.
        this.eventsList = eventsList;
        this.mContext = mContext;
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, since the adapter has a single view type.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_events, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.eventLabel.setText(eventsList.get(position).getEvent_name());
        // Status is shown exactly as stored on the model, without formatting.
        holder.eventStatus.setText(eventsList.get(position).getStatus());

        // The circle image replaces the plain icon only when a URL is present. Without one, the
        // plain icon is shown again, since the holder may have shown an image before.
        if (eventsList.get(position).getImage_url() != null && !eventsList.get(position).getImage_url().isEmpty() && !eventsList.get(position).getImage_url().equalsIgnoreCase("")) {

            holder.eventIcon.setVisibility(View.GONE);
            holder.eventIconCircle.setVisibility(View.VISIBLE);
            // The memory cache is bypassed for both reading and storing, so each bind fetches the
            // image again rather than reusing a cached bitmap.
            Picasso.get().load(eventsList.get(position).getImage_url()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.eventIconCircle);
        } else {
            holder.eventIcon.setVisibility(View.VISIBLE);
            // The circle view is hidden without clearing its drawable; only its visibility keeps
            // an old image from showing.
            holder.eventIconCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int currentItem;
        TextView eventLabel, eventStatus;
        ImageView eventIcon;
        CircleImageView eventIconCircle;

        private ViewHolder(View itemView) {
            super(itemView);
            eventLabel = itemView.findViewById(R.id.eventLabel);
            eventStatus = itemView.findViewById(R.id.eventStatus);
            eventIcon = itemView.findViewById(R.id.eventIcon);
            eventIconCircle = itemView.findViewById(R.id.eventIconCircle);
            // The whole row is the click target, and the holder handles the click itself.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes getAdapterPosition unchecked; it is NO_POSITION (-1) when the row has no
            // current position.
            itemListener.recyclerViewListClicked(v, this.getAdapterPosition());
        }


    }
}
