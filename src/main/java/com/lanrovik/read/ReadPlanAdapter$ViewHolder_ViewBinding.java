/*
 * Connects a ReadPlanAdapter.ViewHolder to the views of one inflated row, and later disconnects
 * them. ButterKnife.bind in the holder's constructor finds this class by the holder's binary name
 * plus _ViewBinding and constructs it, which fills every view field. unbind reverses that by
 * nulling the same fields. Both lists must stay in step with the holder's @BindView fields.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ReadPlanAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ReadPlanAdapter.ViewHolder holder;

	@UiThread
	public ReadPlanAdapter$ViewHolder_ViewBinding(ReadPlanAdapter.ViewHolder holder, View source) {
		// The holder is kept so unbind can reach the same fields later. Each lookup below throws
		// an exception naming the field if the row layout lacks that id, so a layout missing any
		// of these views cannot be bound.
		this.holder = holder;

		holder.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
		holder.viewProgress = Utils.findRequiredView(source, R.id.view_progress, "field 'viewProgress'");
		holder.tvReadPercent = Utils.findRequiredViewAsType(source, R.id.tv_read_percent, "field 'tvReadPercent'", TextView.class);
		holder.tvLastRead = Utils.findRequiredViewAsType(source, R.id.tv_last_read, "field 'tvLastRead'", TextView.class);
		holder.tvNoteCount = Utils.findRequiredViewAsType(source, R.id.tv_note_count, "field 'tvNoteCount'", TextView.class);
		holder.tvLastNoteText = Utils.findRequiredViewAsType(source, R.id.tv_last_note_text, "field 'tvLastNoteText'", TextView.class);
		holder.ivUpdatedFriend1 = Utils.findRequiredViewAsType(source, R.id.iv_updated_friend1, "field 'ivUpdatedFriend1'", ImageView.class);
		holder.ivUpdatedFriend2 = Utils.findRequiredViewAsType(source, R.id.iv_updated_friend2, "field 'ivUpdatedFriend2'", ImageView.class);
		holder.ivUpdatedFriend3 = Utils.findRequiredViewAsType(source, R.id.iv_updated_friend3, "field 'ivUpdatedFriend3'", ImageView.class);
		holder.tvUpdateCount = Utils.findRequiredViewAsType(source, R.id.tv_update_count, "field 'tvUpdateCount'", TextView.class);
		holder.layoutFriendUpdate = Utils.findRequiredViewAsType(source, R.id.layout_friend_update, "field 'layoutFriendUpdate'", LinearLayout.class);
		holder.viewProgreesBack = Utils.findRequiredView(source, R.id.view_progress_back, "field 'viewProgreesBack'");
	}

	@Override
	@CallSuper public void unbind() {
		// The stored reference is cleared before the fields, so a second unbind finds null and
		// throws instead of running again. Nulling the fields stops the holder from keeping the
		// row's views alive.
		ReadPlanAdapter.ViewHolder holder = this.holder;
		if (holder == null) throw new IllegalStateException("Bindings already cleared.");
		this.holder = null;

		holder.ivBook = null;
		holder.viewProgress = null;
		holder.tvReadPercent = null;
		holder.tvLastRead = null;
		holder.tvNoteCount = null;
		holder.tvLastNoteText = null;
		holder.ivUpdatedFriend1 = null;
		holder.ivUpdatedFriend2 = null;
		holder.ivUpdatedFriend3 = null;
		holder.tvUpdateCount = null;
		holder.layoutFriendUpdate = null;
		holder.viewProgreesBack = null;
	}
}
