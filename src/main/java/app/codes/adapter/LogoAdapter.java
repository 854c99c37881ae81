/*
 * Shows a list of drawable resource ids as logo tiles and marks at most one as selected through
 * selectedPosition. Taps go through a PositionClickListener that reports the position and icon id.
 * The selection changes only when the caller calls setSelectedPosition.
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
 * LogoAdapter class
 * 
 */
public class LogoAdapter extends RecyclerView.Adapter {

		/**
		 * Elements must be Integer resource ids; the int cast in onBindViewHolder unboxes them.
		 */
		public ArrayList items;

		public ItemClickListener listener;
		/**
		 * -1 marks no selection, since no row has that position.
		 */
		public int selectedPosition = -1;
		public LogoAdapter(ArrayList items)
		{ 

			this.items = items;
		}

		public void setSelectedPosition(int pos) {
			this.selectedPosition = pos;
			// Every row is rebound so the old selection frame hides and the new one shows.
			notifyDataSetChanged();
		}

		public class LogoViewHolder extends RecyclerView.ViewHolder {

			public FrameLayout root;
			public ImageView icon;//logo icon
			public FrameLayout selectFrame;//select item frame

			public LogoViewHolder(View convertView) {
				super(convertView);
				root = convertView.findViewById(R.id.root);
				selectFrame = convertView.findViewById(R.id.select_lay);
				icon = convertView.findViewById(R.id.icon);
			}

		}

		@Override
		public LogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_logo_item, parent, false);
			return new LogoViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			LogoViewHolder viewHolder = (LogoViewHolder) holder;
			int iconRes = (int)items.get(position);
			viewHolder.icon.setImageResource(iconRes);
			viewHolder.root.setOnClickListener(new PositionClickListener(this, position, iconRes));
			// GONE also removes the frame from layout for unselected rows.
			viewHolder.selectFrame.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();    
		}

	}
