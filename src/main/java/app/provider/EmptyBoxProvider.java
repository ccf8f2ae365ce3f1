/*
 * Supplies a fixed placeholder row layout and sets no views; binding only casts the row data to
 * EmptyBox, so any other data type throws ClassCastException.
 */
package app.provider;

import app.growth.model.EmptyBox;
import app.res.Layouts;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class EmptyBoxProvider extends BaseItemProvider {



    public EmptyBoxProvider() {
        super(Layouts.provider_empty_box);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        EmptyBox emptyBox = (EmptyBox) data;
        bindEmptyBox(holder,emptyBox);

    }

    public void bindEmptyBox(RecyclerViewHolder holder, EmptyBox emptyBox) {
    }


}
