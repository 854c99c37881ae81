/*
 * Binds a list of ScanResult entries to rows inflated from layout_qr_code_item, showing icon,
 * kind, timestamp with format, content text and favorite state. Input on a row goes to the
 * optional listener: a tap reports position and item, a long press or the more button reports the
 * view and item, and the heart reports its current selected state together with its view. The
 * adapter never changes the heart itself, so the listener must update it. Items are read from the
 * public list on every bind, so callers that change the list must notify the adapter.
 */
package app.codes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevan.scanner.R;

import app.codes.model.ScanResult;

import java.util.ArrayList;

/**
 * RecyclerView适配器
 */
public class QrCodeAdapter extends RecyclerView.Adapter {

    public ItemActionListener listener;

    public ArrayList<ScanResult> items;

    /**
     * context is neither stored nor used, and the list is kept by reference.
     */
    public QrCodeAdapter(Context context, ArrayList<ScanResult> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_code_item, parent, false);
        return new QrCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final QrCodeViewHolder viewHolder = (QrCodeViewHolder) holder;

        final ScanResult item = items.get(position);
        viewHolder.coverView.setImageResource(item.getIconRes());

        viewHolder.titleView.setText(item.kind);
        // Reads as timestamp, comma, format, for example yyyy/MM/dd HH:mm:ss,QR_CODE.
        viewHolder.descView.setText(item.timestamp + "," + item.format);
        viewHolder.contentView.setText(item.getContentText());
        // Only the string "0" leaves the heart unselected and any other value selects it, so
        // favorite must be non-null.
        viewHolder.loveView.setSelected(item.favorite.equals("0") ? false : true);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time, so after an insert or removal
                    // without a rebind it can differ from the item's current index.
                    listener.onItemClick(position, item);
                }
            }
        });

        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, item);
                }
                // Consumed, so releasing the touch does not also run the row click.
                return true;
            }
        });

        viewHolder.loveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the state from before the tap along with the icon, so the listener
                    // decides the new state and applies it to loveView.
                    listener.onFavoriteChanged(v.isSelected(), item, viewHolder.loveView);
                }
            }
        });

        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the same callback as the long press, so a listener can tell the two
                    // apart only by v.
                    listener.onItemAction(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return null == items ? 0 : items.size();
    }

    /**
     * Looks its views up once per inflated row, so later binds reuse them without calling
     * findViewById.
     */
    public class QrCodeViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public ImageView coverView;
        public ImageView loveView;
        public ImageView moreView;
        public TextView titleView;
        public TextView descView;
        public TextView contentView;

        public QrCodeViewHolder(View view) {
            super(view);
            // Each id must exist in layout_qr_code_item with the field's view type, or the
            // assignment throws ClassCastException.
            rootView = view.findViewById(R.id.rootview);
            coverView = view.findViewById(R.id.cover);
            loveView = view.findViewById(R.id.love);
            moreView = view.findViewById(R.id.more);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
            contentView = view.findViewById(R.id.content);
        }
    }
}
