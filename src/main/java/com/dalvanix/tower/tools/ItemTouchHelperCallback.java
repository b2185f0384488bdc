/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter for drag reordering only.
 * Swipe directions are zero and long press is off, so a drag starts only when the host calls
 * startDrag. Each step of the drag reports source and target positions to the adapter. Row holders
 * that implement ItemTouchHelperViewHolder are told when they are picked up (onItemSelected) and
 * when they are let go (onItemClear).
 */
package com.dalvanix.tower.tools;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.interfaces.ItemTouchHelperAdapter;
import com.dalvanix.tower.interfaces.ItemTouchHelperViewHolder;

/**
 * Drag to reorder (started by the host through ItemTouchHelper.startDrag, not by long press) and
 * swipe to remove, reported to the adapter; the row is told when it is picked up and let go.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a long press does nothing, and dragging depends entirely on the host
        // calling startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping a row is turned off, so no swipe gesture begins.
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // In a grid, a cell's neighbour can be beside it as well as above or below, so all four
        // directions are allowed; a linear list only moves up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The swipe flags are 0, so no swipe direction is ever allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells the helper that the move was accepted, so it keeps the dragged view
        // in its new slot. For example, dragging row 2 past row 3 reports (2, 3), and each later
        // step sends the current positions.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only an active state notifies the holder. On release the helper calls this with a null
        // holder in the idle state, so the release is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the view's drag offsets first, and the holder then restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
