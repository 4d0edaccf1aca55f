/*
 * Builds and commits one support-library fragment transaction from chained settings. The
 * constructor fixes the fragment and its container. The setters return the builder so they can be
 * chained, and they choose a tag, add or replace, and back-stack use. commit then applies all of
 * them to the given activity's fragment manager.
 */
package com.pritafen.app.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    public enum TRANSACTION_TYPE {
        ADD, REPLACE
    }

    /**
     * Builds one transaction that puts a fragment into a container, e.g.
     * new FragmentTransactionBuilder(f, R.id.container_child).setTransactionType(REPLACE).commit(activity).
     * Without setTransactionType the fragment replaces the container's content.
     */
    public static class FragmentTransactionBuilder {
        private final Fragment fragment;
        private final int containerId;
        private String tag;
        private TRANSACTION_TYPE transactionType = TRANSACTION_TYPE.REPLACE;
        /**
         * False unless shouldAddToBackstack(true) is called, so by default Back does not undo the
         * transaction.
         */
        private boolean addToBackstack;

        public FragmentTransactionBuilder(Fragment fragment, int containerId) {
            this.fragment = fragment;
            this.containerId = containerId;
        }

        public FragmentTransactionBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public FragmentTransactionBuilder setTransactionType(TRANSACTION_TYPE transactionType) {
            this.transactionType = transactionType;
            return this;
        }

        public FragmentTransactionBuilder shouldAddToBackstack(boolean addToBackstack) {
            this.addToBackstack = addToBackstack;
            return this;
        }

        public void commit(FragmentActivity activity) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Only ADD adds; any other value, null included, replaces.
            if (transactionType == TRANSACTION_TYPE.ADD) {
                transaction.add(containerId, fragment, tag);
            } else {
                transaction.replace(containerId, fragment, tag);
            }
            if (addToBackstack) {
                // The back stack entry takes the same tag, which is null if setTag was never
                // called.
                transaction.addToBackStack(tag);
            }
            // Runs the transaction later on the main thread; it throws IllegalStateException if
            // the activity has already saved its state.
            transaction.commit();
        }
    }
}
