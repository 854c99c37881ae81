/*
 * Fills a fixed menu with no backing list: otherMode picks either twelve barcode format names
 * shown as literal text or eleven localized code kinds, each row's icon and title chosen by
 * position in a switch. getItemCount must agree with the number of cases in the active switch.
 * Tapping a row reports its position and the current otherMode to the listener.
 * CreateSectionAdapter can flip otherMode on a reused instance and then call notifyDataSetChanged
 * to redraw the other menu.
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

/**
 * CreateCodeAdapter class
 * 
 */
public class CreateCodeAdapter extends RecyclerView.Adapter {

		/**
		 * Public and mutable: it selects both the switch used in onBindViewHolder and the row
		 * count, so after changing it the adapter must be told to rebind.
		 */
		public boolean otherMode;
		/**
		 * Used only for the localized titles of the entries shown when otherMode is false.
		 */
		public Context context;

		/**
		 * May stay null; a click is then ignored.
		 */
		public ItemClickListener listener;//Interface

		public CreateCodeAdapter(Context context, boolean otherMode)
		{ 
			this.context = context;
			this.otherMode = otherMode;
		}

		/**
		 * Holds the title, icon and clickable root, found once per inflated row so that binds do
		 * not search the view tree again.
		 */
		public class CodeViewHolder extends RecyclerView.ViewHolder {

			public TextView title;//Creat QR title
			public ImageView icon;//Creat Qr code logo image
			public LinearLayout root;

			public CodeViewHolder(View convertView) {
				super(convertView);
				title = convertView.findViewById(R.id.title);
				icon = convertView.findViewById(R.id.cover);
				root = convertView.findViewById(R.id.rootview);
			}

		}

		@Override
		public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_create_code_item, parent, false);
			return new CodeViewHolder(v);
		}

		/**
		 * Nothing is read from a data set; the row content is derived solely from position and
		 * otherMode.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			CodeViewHolder viewHolder = (CodeViewHolder) holder;
			if (otherMode) {
				// The click reports only position and otherMode, so position alone identifies the
				// entry. Reordering or inserting cases changes what each position means to the
				// listener.
				switch (position) {
					case 0:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						// Barcode format titles are fixed literals and are not translated, unlike
						// the titles in the other branch.
						viewHolder.title.setText("EAN_8");
						break;

					case 1:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("EAN_13");
						break;

					case 2:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("AZTEC");
						break;

					case 3:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("CODABAR");
						break;

					case 4:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("CODE_39");
						break;

					case 5:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("CODE_93");
						break;
					case 6:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("CODE_128");
						break;

					case 7:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("DATA_MATRIX");
						break;

					case 8:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("ITF");
						break;

					case 9:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("PDF_417");
						break;

					case 10:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("UPC_A");
						break;

					case 11:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_product);
						viewHolder.title.setText("UPC_E");
						break;
						// Positions past the last case are never bound while getItemCount returns
						// 12 for this mode.
						default:

				}
			} else {
				// Eleven cases, 0 to 10, matching the count of 11 that getItemCount returns when
				// otherMode is false.
				switch (position) {
					case 0:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_url);
						viewHolder.title.setText(context.getResources().getString(R.string.code_url));
						break;

					case 1:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_text);
						viewHolder.title.setText(context.getResources().getString(R.string.code_text));
						break;

					case 2:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_constact);
						viewHolder.title.setText(context.getResources().getString(R.string.code_contact));
						break;

					case 3:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_email);
						viewHolder.title.setText(context.getResources().getString(R.string.code_email));
						break;

					case 4:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_app);
						viewHolder.title.setText(context.getResources().getString(R.string.code_app));
						break;

					case 5:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_sms);
						viewHolder.title.setText(context.getResources().getString(R.string.code_sms));
						break;

					case 6:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_map);
						viewHolder.title.setText(context.getResources().getString(R.string.code_map));
						break;

					case 7:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_iphone);
						viewHolder.title.setText(context.getResources().getString(R.string.code_phone));
						break;

					case 8:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_calander);
						viewHolder.title.setText(context.getResources().getString(R.string.code_calender));
						break;
					case 9:
						viewHolder.icon.setImageResource(R.mipmap.ic_creat_wifi);
						viewHolder.title.setText(context.getResources().getString(R.string.code_wifi));
						break;

					case 10:
						viewHolder.icon.setImageResource(R.mipmap.ic_pet);
						viewHolder.title.setText(context.getResources().getString(R.string.code_pet_qr));
						break;
					// Reached only if the count and the cases drift apart.
					default:
				}
			}

			// A new click listener is attached on every bind. It captures the position and the
			// current otherMode.
			viewHolder.root.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The listener field is read at click time, so assigning it after binding
						// still takes effect.
						if (listener != null) {

							listener.onItemSelected(position, otherMode);
						}
					}
				});
		}

		@Override
		public int getItemCount() {
			// For example, otherMode true gives positions 0 to 11 for the twelve formats, and
			// false gives 0 to 10 for the eleven kinds; adding a case needs this count raised too.
			return otherMode ? 12 : 11;    
		}

	}
