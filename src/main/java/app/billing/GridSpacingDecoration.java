/*
 * Gives RecyclerView grid items a left offset that grows with their column, computed as position
 * modulo spanCount times spacing.
 */
package app.billing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;
    public GridSpacingDecoration(int spacing,int spanCount){
        this.spacing = spacing;
        this.spanCount = spanCount;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

         // With spanCount 3 and spacing 10, adapter position 4 is in column 1 and gets left 10;
         // positions 0, 3 and 6 get 0.
         outRect.left = parent.getChildAdapterPosition(view) % spanCount *spacing;
         if(parent.getChildAdapterPosition(view) >= spanCount){
             outRect.top = AppUtils.dpToPx(parent.getContext(),0);
         }else{
             outRect.top = 0 ;
         }
    }
}
