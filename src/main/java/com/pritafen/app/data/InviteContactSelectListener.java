/*
 * Callback reporting that the contact at a list position was checked or unchecked.
 */
package com.pritafen.app.data;

public interface InviteContactSelectListener {

    void contactSelected(int pos, boolean isCheck);
}
