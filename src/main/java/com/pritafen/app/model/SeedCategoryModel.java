/*
 * Holds a single seed category name behind a plain getter and setter; it declares no JSON mapping.
 */
package com.pritafen.app.model;

public class SeedCategoryModel {
    private String seedCategoryName;

    public String getSeedCategoryName() {
        return seedCategoryName;
    }

    public void setSeedCategoryName(String seedCategoryName) {
        this.seedCategoryName = seedCategoryName;
    }
}
