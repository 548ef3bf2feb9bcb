/*
 * Binds ModelCategories entries to category cards: the name is set as text, and the background and
 * thumbnail URLs are loaded with Picasso, bypassing its memory cache. Each ViewHolder registers
 * itself as its item's click listener and reports the adapter position to the RVClickListener
 * given to the constructor.
 */
package com.valtenex.tv.hd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.listeners.RVClickListener;
import com.valtenex.tv.hd.models.ModelCategories;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One card per category with a background and a thumbnail. Taps go to this adapter's listener
 * with the row position.
 */
public class AdapterCategories extends
        RecyclerView.Adapter<AdapterCategories.ViewHolder> {

    private RVClickListener itemListener;
    private Context mContext;
    private List<ModelCategories> categories;

    public AdapterCategories(Context mContext, List<ModelCategories> categories, RVClickListener itemListener) {
        // Keeps the caller's list by reference, so later changes to it show after the adapter is
        // notified.
        this.categories = categories;
        this.mContext = mContext;
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.categoryName.setText(categories.get(position).getCategory_name());

        // A null or empty URL skips the load and clears the image view.
        if (categories.get(position).getImage_url() != null && !categories.get(position).getImage_url().equalsIgnoreCase("")) {
            // NO_CACHE skips reading Picasso's memory cache and NO_STORE keeps the result out of
            // it, so each bind loads the image again.
            Picasso.get().load(categories.get(position).getImage_url()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.bgImage);
        } else holder.bgImage.setImageDrawable(null);
        // The same rule applies to the thumbnail; clearing matters because a recycled holder would
        // still show the previous category's image.
        if (categories.get(position).getThumbnail_image() != null && !categories.get(position).getThumbnail_image().equalsIgnoreCase("")) {
            Picasso.get().load(categories.get(position).getThumbnail_image()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.thumbnailImage);
        } else holder.thumbnailImage.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, with no extra rows such as headers.
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int currentItem;
        TextView categoryName;
        SelectableRoundedImageView bgImage;
        ImageView thumbnailImage;
        private CardView card_view_layout;

        private ViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            bgImage =  itemView.findViewById(R.id.bgImage);
            thumbnailImage =  itemView.findViewById(R.id.thumbnailImage);
            card_view_layout =  itemView.findViewById(R.id.card_view_layout);
            // On platforms where CardView pads content away from its rounded corners, this turns
            // that padding off.
            card_view_layout.setPreventCornerOverlap(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending;
            // the value is passed on unchecked.
            itemListener.recyclerViewListClicked(v, this.getAdapterPosition());
        }


    }
}
