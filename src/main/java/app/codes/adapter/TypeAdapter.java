/*
 * Shows a strip of icons taken from a list of drawable resource ids and marks one entry selected
 * by making its select_lay overlay visible. Taps go through TypeClickListener to the optional
 * ItemClickListener with the position and icon id. The highlight moves only when
 * setSelectedPosition is called, which rebinds every row so the old highlight is hidden.
 */
package app.codes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevan.scanner.R;

import java.util.ArrayList;

/**
 * Adapter统一声明继承自RecyclerView.Adapter，并且包含了一个继承自RecyclerView.ViewHolder的内部类
 */
public class TypeAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first icon shows as selected before any call.
     */
    public int selectedPosition = 0 ;

    public ItemClickListener listener;

    public ArrayList types;

    public TypeAdapter(ArrayList types) {
        this.types = types;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_type_item, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TypeViewHolder viewHolder = (TypeViewHolder) holder;

        // The list is raw, so each element must be an Integer or this cast throws
        // ClassCastException.
        final int iconRes = (int)types.get(position);

        viewHolder.iconView.setImageResource(iconRes);

        viewHolder.rootView.setOnClickListener(new TypeClickListener(this,position,iconRes));

        viewHolder.selectLayout.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind updates both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero icons.
        return null == types ? 0 : types.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public FrameLayout selectLayout;
        public FrameLayout rootView;

        public TypeViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root);
            selectLayout = view.findViewById(R.id.select_lay);
            iconView = view.findViewById(R.id.icon);
        }

    }

}
