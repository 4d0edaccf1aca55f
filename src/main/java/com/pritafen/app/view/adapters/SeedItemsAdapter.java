/*
 * Lists seed items by name in list_item_seed rows. addData replaces the list and redraws it. Each
 * bind writes the seed name into the row and sets a click listener on llRowContent whose body does
 * nothing. Construction is the same as in SeedCategoryAdapter: it takes the shared QBHelper,
 * builds a DBHelper and keeps an inflater.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.SeedItemModel;

import java.util.ArrayList;

public class SeedItemsAdapter extends RecyclerView.Adapter<SeedItemsAdapter.SearchViewHolder> {

    ArrayList<SeedItemModel> mList = new ArrayList<>();
    QBHelper qbHelper;
    DBHelper dbHelper;
    Context context = null;
    LayoutInflater inflater = null;

    public SeedItemsAdapter(Context c) {
        this.context = c;
        mList = new ArrayList<>();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces rather than appends, so an empty list clears every row.
     */
    public void addData(ArrayList<SeedItemModel> dList) {
        mList.clear();
        mList.addAll(dList);
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_seed, parent, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Keeps the base adapter's NO_ID (-1) for every position.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // The label is set only when seedItem is non-null. A null entry leaves the text from the
        // row's previous use.
        SeedItemModel seedItem = mList.get(position);

        if (seedItem != null) {
            holder.txtSeedName.setText(mList.get(position).getSeedName());
        }
        // A tap on the row is consumed with no effect.
        holder.llRowContent.setOnClickListener(v -> {

        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView txtSeedName;
        ImageView imgProfileImage;
        LinearLayout llRowContent;

        public SearchViewHolder(View v) {
            super(v);
            // onBindViewHolder never writes to imgProfileImage, so it shows whatever
            // list_item_seed defines.
            imgProfileImage = (ImageView) v.findViewById(R.id.imgProfileImage);
            txtSeedName = (TextView) v.findViewById(R.id.txtSeedName);
            llRowContent = (LinearLayout) v.findViewById(R.id.llRowContent);

        }

    }
}
