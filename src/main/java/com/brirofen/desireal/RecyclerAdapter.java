/*
 * Adapter that shows ListingModel entries as cards with a title, short description, category and
 * an image that Glide fetches from the listing's image URL. The list is held by reference:
 * setListings swaps it and the caller must notify the adapter, as MainActivity.fetchedListingData
 * does. A tap on a card looks up the listing at the tapped position and passes its guide URL to
 * the registered RecyclerAdapterItemClickListener.
 */
package com.brirofen.desireal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private Context mContext;

    //List of listings
    public ArrayList<ListingModel> listings = new ArrayList<ListingModel>();

    public interface RecyclerAdapterItemClickListener {
        void onItemClick(String guideUrl);
    }

    public RecyclerAdapterItemClickListener listener;

    public RecyclerAdapterItemClickListener getListener() {
        return listener;
    }

    public void setListener(RecyclerAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<ListingModel> getListings() {
        return listings;
    }

    /**
     * Only the reference changes; without a notify call the view keeps showing rows laid out from
     * the old list.
     */
    public void setListings(ArrayList<ListingModel> listings) {
        this.listings = listings;
    }

    public RecyclerAdapter(Context context, ArrayList<ListingModel> listings) {
        this.mContext = context;
        this.listings = listings;
    }


    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, so get stays inside the list.
        ListingModel listingModel = listings.get(position);
        holder.tvTitle.setText(listingModel.title);
        holder.tvShortDescription.setText(listingModel.shortDescription);
        holder.tvCategory.setText(listingModel.category);
        // Glide loads the image with the adapter's context and sets it on this holder's ImageView,
        // which is reused when the holder is rebound.
        Glide.with(mContext).load(listingModel.getImageUrl()).into(holder.imgMain);

    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvShortDescription;
        public ImageView imgMain;
        public TextView tvCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the holder is bound to
            // another row.
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvShortDescription = itemView.findViewById(R.id.tvShortDescription);
            imgMain = itemView.findViewById(R.id.imgMain);
            tvCategory = itemView.findViewById(R.id.tvCategory);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, not bind time, so it matches the list after
                    // later changes. Right after a refresh it is NO_POSITION until the next layout,
                    // and the tap is ignored. The listener must be set before any row is tapped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ListingModel alisting = listings.get(position);
                    listener.onItemClick(alisting.getGuideUrl());

                }
            });
        }


    }
}
