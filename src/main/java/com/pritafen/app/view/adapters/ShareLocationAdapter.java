/*
 * A list adapter that shows one row per place, with its name, its description and a round icon. A
 * place whose url is empty is drawn with a default image, and a place-details lookup for its place
 * id starts in the background. When the lookup succeeds, the icon url is written into the same
 * model list and the whole list is redrawn, so the next getView call finds a non-empty url and
 * loads it with Picasso. The adapter keeps the caller's list by reference, so the urls written
 * back are visible to the caller as well.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;
import com.pritafen.app.data.google_place_api.RetrofitMaps;
import com.pritafen.app.model.PlaceDetailsResponse;
import com.pritafen.app.model.ShareLocationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShareLocationAdapter extends BaseAdapter {

    Context context;
    /**
     * This is the caller's list, not a copy; the lookup callback writes icon urls into its
     * elements.
     */
    ArrayList<ShareLocationModel> mShareLocationModels = null;
    LayoutInflater inflater = null;

    public ShareLocationAdapter(Context context, ArrayList<ShareLocationModel> mShareLocationModels) {
        this.context = context;
        this.mShareLocationModels = mShareLocationModels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mShareLocationModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareLocationModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder as its tag, so views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_share_location, parent, false);

            holder = new ViewHolder(convertView, position);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtPlaceName.setText(mShareLocationModels.get(position).getLocationName());
        holder.txtPlaceDtls.setText(mShareLocationModels.get(position).getLocationDesc());

        // The url must be non-null because equals is called on it; an empty string marks a place
        // whose icon is not known yet.
        if (!mShareLocationModels.get(position).getUrl().equals("")) {
            Picasso.with(context).load(mShareLocationModels.get(position).getUrl()).into(holder.imgPlace);
        } else {

            // No icon is loaded here: a load still pending for the place this row showed before
            // is cancelled and the default image shown. The row gets its icon on the redraw that
            // follows a successful lookup.
            Picasso.with(context).cancelRequest(holder.imgPlace);
            holder.imgPlace.setImageResource(R.drawable.mapview_default);
            // The lookup starts every time this row is drawn while its url is still empty.
            getIconUrl(mShareLocationModels.get(position).getPlaceID(), position);

        }
        return convertView;
    }

    /**
     * A new Retrofit client is built on each call and the request is queued without blocking, so
     * getView returns at once. The callback writes into the model at index pos, which is the
     * position the row had when the lookup started.
     */
    private void getIconUrl(String placeID, int pos) {
        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitMaps.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RetrofitMaps service = retrofit.create(RetrofitMaps.class);

            Call<PlaceDetailsResponse> call = service.getPlaceIcon(placeID);
            call.enqueue(new Callback<PlaceDetailsResponse>() {
                @Override
                public void onResponse(Call<PlaceDetailsResponse> call, Response<PlaceDetailsResponse> response) {
                    try {
                        Log.e("getPlacePhoto", "getPlacePhoto=" + response.body().getResults().getIcon());

                        // If the response has no body, the resulting exception is caught below and
                        // the url stays empty.
                        mShareLocationModels.get(pos).setUrl(response.body().getResults().getIcon());

                        // The redraw runs getView again for every visible row, and this row now
                        // takes the Picasso branch.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PlaceDetailsResponse> call, Throwable t) {
                    // Nothing is stored on failure, so the url stays empty and the next draw of
                    // the row tries again.
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's three views so that getView can reuse them without calling findViewById on
     * each bind.
     */
    static class ViewHolder {

        CircularImageView imgPlace;
        TextView txtPlaceName, txtPlaceDtls;

        public ViewHolder(View v, int position) {

            imgPlace = (CircularImageView) v.findViewById(R.id.imgPlace);
            txtPlaceName = (TextView) v.findViewById(R.id.txtPlaceName);
            txtPlaceDtls = (TextView) v.findViewById(R.id.txtPlaceDtls);
            // The image's tag records the position the row had when it was inflated; it is not
            // updated when the row is reused.
            imgPlace.setTag(position);

        }
    }

}
