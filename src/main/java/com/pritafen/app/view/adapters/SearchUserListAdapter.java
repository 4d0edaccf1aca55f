/*
 * Displays search results from a SearchNearByUserResponseModel, one row per entry of getData().
 * Each row shows the user's full name and profile picture. The response is held by reference and
 * never replaced, so the row count follows whatever getData() returns when the list lays out.
 * Tapping a row passes its position, full name and user id to the onItemClickListener given to the
 * constructor.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.model.DataSearch;
import com.pritafen.app.model.SearchNearByUserResponseModel;
import com.squareup.picasso.Picasso;

public class SearchUserListAdapter extends RecyclerView.Adapter<SearchUserListAdapter.MyViewHolder> {
    Context mCtx;
    onItemClickListener mListener;
    private SearchNearByUserResponseModel usersearched;

    public SearchUserListAdapter(Context mCtx, SearchNearByUserResponseModel users,onItemClickListener mlistener) {
        this.mCtx = mCtx;
        this.usersearched = users;
        this.mListener=mlistener;
    }

    public interface onItemClickListener {
        /**
         * Called on a row tap. id is the user id from DataSearch.getUser().
         */
        void onItemClicked(int position,String name,int id);
    }

    @Override
    public SearchUserListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_user_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each entry is cast to DataSearch, so getData() must hold only DataSearch objects or
        // binding throws ClassCastException.
        holder.txtNameSearch.setText(((DataSearch) usersearched.getData().get(position)).getUser().getFullName());
        Picasso.with(mCtx)
                .load(((DataSearch) usersearched.getData().get(position)).getProfile_pic()).into(holder.imgprofile);

        // The listener is replaced on every bind. It captures the position of this bind and looks
        // up the entry again when tapped.
        holder.searchrowlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClicked(position,((DataSearch) usersearched.getData().get(position)).getUser().getFullName(),((DataSearch) usersearched.getData().get(position)).getUser().getId());

            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read live from the response each time, so getData() must never be null.
        return usersearched.getData().size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtNameSearch;
        CircularImageView imgprofile;
        RelativeLayout searchrowlayout;

        MyViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in row_search_user_list. Otherwise the fields are null and
            // onBindViewHolder throws NullPointerException.
            txtNameSearch = (TextView) itemView.findViewById(R.id.txtNameSearch);
            imgprofile = (CircularImageView) itemView.findViewById(R.id.imgSearchProfileImage);
            searchrowlayout = (RelativeLayout) itemView.findViewById(R.id.searchUserListRow);

        }


    }
}
