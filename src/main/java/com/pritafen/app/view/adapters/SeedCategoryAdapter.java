/*
 * Lists seed categories by name. Tapping one opens SeedsActivity with the category name under the
 * extra key "CatName". addData replaces the whole list, and each bind sets the label and a fresh
 * click listener from the current entry. The constructor also takes the shared QBHelper instance,
 * builds a DBHelper from the context and keeps an inflater.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.SeedCategoryModel;
import com.pritafen.app.view.activities.SeedsActivity;

import java.util.ArrayList;

public class SeedCategoryAdapter extends RecyclerView.Adapter<SeedCategoryAdapter.SearchViewHolder> {

    ArrayList<SeedCategoryModel> mList = new ArrayList<SeedCategoryModel>();
    QBHelper qbHelper;
    DBHelper dbHelper;
    /**
     * This context starts SeedsActivity, and the intent carries no FLAG_ACTIVITY_NEW_TASK, so it
     * should be an Activity.
     */
    Context context = null;
    LayoutInflater inflater = null;

    public SeedCategoryAdapter(Context c) {
        this.context = c;
        mList = new ArrayList<>();
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list rather than appending. An empty list clears every row, and a null list
     * throws from addAll.
     */
    public void addData(ArrayList<SeedCategoryModel> dList) {
        mList.clear();
        mList.addAll(dList);
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID (-1) for every position.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // The entry is read once into category so that the click lambda below captures this entry
        // rather than the position.
        SeedCategoryModel category = mList.get(position);

        // For a null entry, the label keeps the text of the row's previous use.
        if (category != null) {
            holder.txtCategoryName.setText(mList.get(position).getSeedCategoryName());
        }
        // The listener is set again on every bind, so a recycled row opens the category it
        // currently shows. A null entry opens nothing.
        holder.llRowContent.setOnClickListener(v -> {
            if (category == null) return;
            Intent i = new Intent(context, SeedsActivity.class);
            i.putExtra("CatName",category.getSeedCategoryName());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView txtCategoryName;
        CircularImageView imgProfileImage;
        LinearLayout llRowContent;


        public SearchViewHolder(View v) {
            super(v);
            txtCategoryName = (TextView) v.findViewById(R.id.txtCategoryName);
            // llRowContent must exist in list_item_category, because every bind sets a listener on
            // it.
            llRowContent = (LinearLayout) v.findViewById(R.id.llRowContent);

        }

    }
}
