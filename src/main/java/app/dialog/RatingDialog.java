/*
 * A centred five-star rating dialog. Its layout is loaded in onCreate, so the star views exist
 * only once the dialog is first shown. Tapping a star highlights it and every star before it and
 * stores its zero-based index. The tap then opens the store page or shows a thanks toast, records
 * a preference flag and closes. The positive button repeats the store check and the flag; the
 * negative and cancel buttons only close.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;

/**
 * 评分对话框
 */
public final class RatingDialog extends CenteredDialog {

    public int[] starIds = new int[]{R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
    public ImageView[] starViews = new ImageView[starIds.length];
    /**
     * Zero-based star index. Its starting value of 0 matches a tap on the first star.
     */
    public int rating = 0;

    public RatingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parse_dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Ids and views share indexes, so starViews[i] is the view for starIds[i].
        for (int i = 0; i < starIds.length; i++) {
            starViews[i] = findViewById(starIds[i]);
            // A final copy is needed because the listener captures the loop index.
            final int starIndex = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingDialog.this.rating = starIndex;
                    // For example, tapping the third star (index 2) selects indexes 0 to 2 and
                    // deselects 3 and 4.
                    for (int i = 0; i < 5; i++) {
                        if (i <= starIndex) {
                            if (starViews[i] != null) {
                                starViews[i].setSelected(true);
                            }
                        } else {
                            if (starViews[i] != null) {
                                starViews[i].setSelected(false);
                            }
                        }
                    }
                    // Only the fifth star passes the package name to openStorePage. Every lower star shows
                    // the thanks toast instead.
                    if (rating == 4) {
                        AppUtils.openStorePage(getContext(), getContext().getPackageName());
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.pra_thanks), Toast.LENGTH_SHORT).show();
                    }
                    AppUtils.savePreference(getContext(), "_parse_shwo_", true);
                    RatingDialog.this.dismiss();
                }
            });
        }

        // Neither this button nor the cancel button writes the preference.
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingDialog.this.dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rating keeps its last value across showings, so this opens the store only when 4
                // is held from an earlier fifth-star tap. With the default 0, it only sets the
                // flag.
                if (rating == 4) {
                    AppUtils.openStorePage(getContext(), getContext().getPackageName());
                }
                AppUtils.savePreference(getContext(), "_parse_shwo_", true);
                RatingDialog.this.dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingDialog.this.dismiss();
            }
        });
    }
}
