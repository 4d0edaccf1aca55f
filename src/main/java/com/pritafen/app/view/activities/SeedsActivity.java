/*
 * Shows one seed category. The title comes from the "CatName" intent extra, and a vertical list
 * gets six items built in place, named "Seed 1" to "Seed 6", through SeedItemsAdapter.
 * ButterKnife.bind() runs before init(), so both bound views are set by the time init() uses them.
 */
package com.pritafen.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.app.R;
import com.pritafen.app.model.SeedItemModel;
import com.pritafen.app.view.adapters.SeedItemsAdapter;

import java.util.ArrayList;

public class SeedsActivity extends AppCompatActivity {
    private SeedItemsAdapter seedItemsAdapter;
    @BindView(R.id.recSeeds)
    RecyclerView recSeeds;
    @BindView(R.id.txtCategoryTitle)
    TextView txtCategoryTitle;
    private SeedItemModel seedItemModel;
    private ArrayList<SeedItemModel> seedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeds);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent=getIntent();
        String catName=intent.getStringExtra("CatName");
        // A null or empty name leaves the title text from the layout in place.
        if (catName!=null && !catName.equals("")){
            txtCategoryTitle.setText(catName);
        }
        recSeeds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        seedItemsAdapter = new SeedItemsAdapter(this);
        recSeeds.setAdapter(seedItemsAdapter);


        // i runs from 1 to 6 inclusive, so six items are added to seedList.
        for (int i = 1; i <= 6; i++) {
            seedItemModel = new SeedItemModel();
            seedItemModel.setSeedName("Seed "+ i);
            seedList.add(seedItemModel);

        }
        // The adapter is given the list only when the list is not empty.
        if (seedList.size() != 0) {
            seedItemsAdapter.addData(seedList);
        }
    }
}
