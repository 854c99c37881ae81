/*
 * Shows saved ScanResult entries as rows with an icon, kind, timestamp with format, and content
 * text. Row taps, long presses and the more button all go through listener, which must be a
 * FavoriteActivityCallbacks so its activity can be reached. A tap stores the result in the
 * ScanState singleton and opens ShowHistoryActivity, while a long press or the more button opens
 * the item menu for the pressed view. With listener null, none of these three does anything.
 */
package app.codes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevan.scanner.FavoriteActivity;
import com.pellevan.scanner.FavoriteActivity.FavoriteActivityCallbacks;
import com.pellevan.scanner.R;
import com.pellevan.scanner.ShowHistoryActivity;

import app.billing.ScanState;
import app.codes.model.ScanResult;

import java.util.ArrayList;

/**
 * FavoriteAdapter class
 * 
 */
public class FavoriteAdapter extends RecyclerView.Adapter {

		/**
		 * Kept as given; a null list shows no rows.
		 */
		public ArrayList<ScanResult> items;

		//Interface
		public FavoriteCallbacks listener;

		/**
		 * The context argument is not kept; activity access comes from the listener.
		 */
		public FavoriteAdapter(Context context, ArrayList<ScanResult> items)
		{ 
			this.items = items;
		}

		public class FavoriteViewHolder extends RecyclerView.ViewHolder {

			public TextView  titleView, descView, contentView;//codetype,date-time,content
			public LinearLayout root;
			public ImageView cover, sortButton, moreButton;//QR image,sort favorite logo, list-view more options logo
			

			public FavoriteViewHolder(final View itemView) {
				super(itemView);
				root = itemView.findViewById(R.id.rootview);
				cover = itemView.findViewById(R.id.cover);
				sortButton = itemView.findViewById(R.id.sort);
				moreButton = itemView.findViewById(R.id.more);
				titleView = itemView.findViewById(R.id.title);
				
				descView = itemView.findViewById(R.id.desc);
				contentView = itemView.findViewById(R.id.content);

			}

		}

		@Override
		public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_favorite_item, parent, false);

			return new FavoriteViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
			// The result is captured per bind, so every handler set below acts on this row's
			// result as it was at bind time, even if the list changes later without a rebind.
			final ScanResult result = items.get(position);
			viewHolder.cover.setImageResource(result.getIconRes());
			viewHolder.titleView.setText(result.kind);
			// Joined with a bare comma and no space, so a timestamp T and format F read as "T,F".
			viewHolder.descView.setText(result.timestamp +","+ result.format);
			viewHolder.contentView.setText(result.getContentText());
			
			
			viewHolder.root.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{ 
						if (listener != null) {
							// The cast throws ClassCastException if listener is some other
							// FavoriteCallbacks implementation.
							FavoriteActivityCallbacks callbacks = (FavoriteActivityCallbacks) listener;
							// remember the chosen result for the history screen
							ScanState.SingletonHolder.instance.payload = result;
							// The payload is assigned before the activity is started, so it is
							// already set when the new screen launches.
							callbacks.activity.startActivity(new Intent(callbacks.activity, ShowHistoryActivity.class));
						}
					}

				});
				
			viewHolder.root.setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View v)
					{ if (listener != null) {
							// The long press and the more button make the same menu call, passing
							// the pressed view and this row's result.
							FavoriteActivity.showItemMenu(((FavoriteActivityCallbacks) listener).activity, v, result);
						}
						// Consumed, so releasing the touch does not also run the click listener above.
						return true;
					}
				});

			viewHolder.sortButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
					}

				});

			viewHolder.moreButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{ if (listener != null) {
							FavoriteActivity.showItemMenu(((FavoriteActivityCallbacks) listener).activity, v, result);
						}
					}

				});
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();    
		}

	}
