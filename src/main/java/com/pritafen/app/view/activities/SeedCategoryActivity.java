/*
 * Shows a vertical list of seed categories. After Butter Knife binds the RecyclerView, init()
 * attaches a SeedCategoryAdapter and fills it with ten models built in place, named "Category 1"
 * to "Category 10".
 */
package com.pritafen.app.view.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.app.R;
import com.pritafen.app.model.SeedCategoryModel;
import com.pritafen.app.view.adapters.SeedCategoryAdapter;

import java.util.ArrayList;

public class SeedCategoryActivity extends AppCompatActivity {
    private SeedCategoryAdapter mSeedAdapter;
    @BindView(R.id.recSeedCategory)
    RecyclerView recSeedCategory;
    private SeedCategoryModel categoryModel;
    private ArrayList<SeedCategoryModel> seedCatList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seed_category);
        // bind() has to run before init(), because init() uses recSeedCategory.
        ButterKnife.bind(this);
        init();
    }



    private void init() {
        recSeedCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSeedAdapter = new SeedCategoryAdapter(this);
        recSeedCategory.setAdapter(mSeedAdapter);


        // i runs from 1 to 10 inclusive, so this builds ten entries.
        for (int i = 1; i <= 10; i++) {
            categoryModel = new SeedCategoryModel();
            categoryModel.setSeedCategoryName("Category "+ i);
            seedCatList.add(categoryModel);

        }
        // The adapter is given the list only when the list is not empty.
        if (seedCatList.size() != 0) {
            mSeedAdapter.addData(seedCatList);
        }
    }




}
