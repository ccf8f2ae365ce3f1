package app.resources2;

import listener.CellActionListener;

/**
 * List whose items are named and counted by position, with one selected position.
 */
public interface SelectableList {

    void bindViewHolder(CellActionListener cellActionListener);

    int getSelected();

    String getItemName(int position);

    int getItemCount();

    void setSelect(int position);
}
