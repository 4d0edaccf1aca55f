package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds GroupInfoFragment's views and wires two click handlers. Unbind clears both the fields and
 * the listeners.
 */
public class GroupInfoFragment_ViewBinding implements Unbinder {
  private GroupInfoFragment target;

  /**
   * Keeps the clicked view so unbind can still remove its listener after the fragment's field has
   * been set to null.
   */
  private View imgAddProfilePicLayoutView;

  private View imgEditGroupNameView;

  public GroupInfoFragment_ViewBinding(final GroupInfoFragment target, View source) {
    this.target = target;

    View view;
    target.txtParticipantts = Utils.findRequiredViewAsType(source, R.id.txtParticipantts, "field 'txtParticipantts'", TextView.class);
    target.txtAddPart = Utils.findRequiredViewAsType(source, R.id.txtAddPart, "field 'txtAddPart'", TextView.class);
    target.imgAddParticipants = Utils.findRequiredViewAsType(source, R.id.imgAddParticipants, "field 'imgAddParticipants'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // One view serves as both the field and the click target for addProfilePic, so it is looked up
    // once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.imgAddProfilePicLayout, "field 'imgAddProfilePicLayout' and method 'addProfilePic'");
    target.imgAddProfilePicLayout = Utils.castView(view, R.id.imgAddProfilePicLayout, "field 'imgAddProfilePicLayout'", RelativeLayout.class);
    imgAddProfilePicLayoutView = view;
    // Butter Knife's debouncing listener collapses rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addProfilePic();
      }
    });
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txtGroupName, "field 'txtGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgEditGroupName, "field 'imgEditGroupName' and method 'editGroupName'");
    target.imgEditGroupName = Utils.castView(view, R.id.imgEditGroupName, "field 'imgEditGroupName'", ImageView.class);
    imgEditGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editGroupName();
      }
    });
    target.txtGrpCreatedAt = Utils.findRequiredViewAsType(source, R.id.txtGrpCreatedAt, "field 'txtGrpCreatedAt'", TextView.class);
    // The field addParticipantsLayout is bound from the id rela, so the two names differ.
    target.addParticipantsLayout = Utils.findRequiredViewAsType(source, R.id.rela, "field 'addParticipantsLayout'", RelativeLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.imgSearchParticipants = Utils.findRequiredViewAsType(source, R.id.imgSearchParticipants, "field 'imgSearchParticipants'", ImageView.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.listGroupMemebers = Utils.findRequiredViewAsType(source, R.id.listGroupMemebers, "field 'listGroupMemebers'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtParticipantts = null;
    target.txtAddPart = null;
    target.imgAddParticipants = null;
    target.imgBack = null;
    target.imgAddProfilePicLayout = null;
    target.txtGroupName = null;
    target.imgEditGroupName = null;
    target.txtGrpCreatedAt = null;
    target.addParticipantsLayout = null;
    target.edtSearch = null;
    target.imgSearchParticipants = null;
    target.line2 = null;
    target.listGroupMemebers = null;

    // Listeners are removed through the saved view references, because the target's fields were
    // already set to null above.
    imgAddProfilePicLayoutView.setOnClickListener(null);
    imgAddProfilePicLayoutView = null;
    imgEditGroupNameView.setOnClickListener(null);
    imgEditGroupNameView = null;
  }
}
