package com.quavovo.lib3rd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: each position is the cursor row of the same index, and a
 * row's id is its "_id" column. The cursor may be null until a loader hands one in.
 */
public abstract class CursorAdapter_Recycler_Base<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  protected Context mContext;
  private Cursor mCursor;

  public CursorAdapter_Recycler_Base(Context context, Cursor cursor) {
	mContext = context;
	mCursor = cursor;
  }

  /**
   * Binds the row that the cursor has been moved to.
   */
  public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

  @Override
  public void onBindViewHolder(VH viewHolder, int position) {
	if (mCursor != null && mCursor.moveToPosition(position)) {
	  onBindViewHolder(viewHolder, mCursor);
	}
  }

  @Override
  public int getItemCount() {
	return (mCursor == null) ? 0 : mCursor.getCount();
  }

  @Override
  public long getItemId(int position) {
	if (mCursor != null && mCursor.moveToPosition(position)) {
	  return mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
	}
	return RecyclerView.NO_ID;
  }

  /**
   * Shows the new cursor; the old one is left to its owner, the loader, to close.
   */
  public void swapCursor(Cursor cursor) {
	if (cursor != mCursor) {
	  mCursor = cursor;
	  notifyDataSetChanged();
	}
  }
}
