/*
 * Shows a list of SkuRowData as subscription rows. onBindViewHolder copies the title, price and
 * description of the entry at the position into the row's three text views. Each holder registers
 * itself as its row's click listener and passes the tapped view and its adapter position to the
 * RVClickListener given at construction. The list is kept by reference, so changes to it show only
 * after the adapter is notified.
 */
package com.valtenex.tv.hd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.billing.SkuRowData;
import com.valtenex.tv.hd.listeners.RVClickListener;

import java.util.List;

/**
 * Subscription rows with a title, a price and a description; a tap reports the row position.
 */
public class AdapterPackages extends
        RecyclerView.Adapter<AdapterPackages.ViewHolder> {

    private RVClickListener itemListener;
    private Context mContext;
    private List<SkuRowData> packages;

    public AdapterPackages(Context mContext, List<SkuRowData> packages, RVClickListener itemListener) {
        this.packages = packages;
        this.mContext = mContext;
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_packages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.packageTitle.setText(packages.get(position).getTitle());
        holder.packagePrice.setText(packages.get(position).getPrice());
        holder.packageDescription.setText(packages.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the held list, so it stays in step with whatever that
        // list holds at layout time.
        return packages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView packageTitle, packagePrice, packageDescription;

        private ViewHolder(View itemView) {
            super(itemView);
            packageTitle = itemView.findViewById(R.id.packageTitle);
            packagePrice = itemView.findViewById(R.id.packagePrice);
            packageDescription = itemView.findViewById(R.id.packageDescription);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being removed or
            // not yet laid out, and the listener receives that value as is.
            itemListener.recyclerViewListClicked(v, this.getAdapterPosition());
        }
    }
}
